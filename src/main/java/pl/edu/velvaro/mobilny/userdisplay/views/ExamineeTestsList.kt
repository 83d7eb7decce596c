package pl.edu.velvaro.mobilny.userdisplay.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

class ExamineeTestsList(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs, 0) {
    /**
     * Callers add test rows to this container; the title above it is fixed.
     */
    val layoutContainer: LinearLayout

    init {
        // Inflating into this view makes the shared container layout its children, so the lookups
        // below search that inflated content.
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_item_container, this)
        val textViewTitle = findViewById<TextView>(R.id.textViewTitle)
        layoutContainer = findViewById(R.id.layoutContainer)
        textViewTitle.text = resources.getString(R.string.fragment_user_student_tests)
    }

}
