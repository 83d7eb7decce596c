/*
 * Offers a grade choice in a spinner whose first entry is a fixed no-grade header, followed by the
 * given options. Each option therefore sits one spinner position past its list index. The
 * selection property maps positions back to options, with the header meaning null.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import pl.poznan.ue.mobilny.R

class SelectGradeView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), AdapterView.OnItemSelectedListener {
    private val spinner: Spinner
    private var options: List<String> = listOf()
    var selection: String? = null
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_select_grade, this)
        val titleView: TextView = findViewById(R.id.infoTitle)
        spinner = findViewById(R.id.selectValue)
        spinner.onItemSelectedListener = this
        titleView.text = resources.getString(R.string.fragment_grades_new_grade)
    }

    fun selectOption(option: String?) {
        // An option that is null or not in the list leaves the spinner where it was, rather than
        // moving it to the header.
        var selectedIndex = option?.let { options.indexOf(it) } ?: -1
        if (selectedIndex != -1) spinner.setSelection(selectedIndex + 1)
    }

    fun setOptions(current: String?, options: List<String>) {
        this.options = options
        // Selection keeps current even when it is not among the options, until the spinner reports
        // a selection.
        this.selection = current
        val layoutRes: Int = R.layout.grade_spinner_item
        val optionsWithHeader = listOf(resources.getString(R.string.fragment_grades_no_grade)) + options
        val adapter: ArrayAdapter<String> = ArrayAdapter(context, layoutRes, optionsWithHeader)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        selectOption(current)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // With options ["3", "4"], position 2 gives "4", while position 0 or any position past the
        // list gives null.
        selection =
            if (position == 0 || position - 1 >= options.size) null
            else options[position - 1]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        selection = null
    }
}
