/*
 * Shows one title and value pair from an inflated row layout, hiding any part that has nothing to
 * show.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

// The style attribute is not applied; the default style is always used.
class InfoLineView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        LinearLayout(context, attrs, 0) {
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    private val titleView: TextView
    private val valueView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_info_line, this)
        titleView = findViewById(R.id.infoTitle)
        valueView = findViewById(R.id.infoValue)
    }

    /**
     * A null title or value hides the whole row. An empty string hides only that half, so
     * setInfo("Grade", "") shows the title alone while the row stays visible.
     */
    fun setInfo(title: String?, value: String?) {
        if (title == null || value == null) {
            visibility = View.GONE
            return
        }

        titleView.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        valueView.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE

        titleView.text = title
        valueView.text = value
        // This is needed because an earlier call with null may have left the row gone.
        visibility = View.VISIBLE
    }
}
