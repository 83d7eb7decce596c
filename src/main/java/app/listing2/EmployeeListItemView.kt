/*
 * Builds the same employee row as EmployeeListItemLayout, inflating the same layout into itself
 * and exposing the name and type views.
 */
package app.listing2

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.util.UiUtils.setClickableBackground
import pl.poznan.ue.mobilny.R

class EmployeeListItemView(context: Context) : FrameLayout(context, null, 0) {
    val nameView: TextView
    val typeView: TextView

    init {
        // The layout attaches to this frame, so the view lookups below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_list_item, this)

        nameView = findViewById(R.id.textViewName)
        typeView = findViewById(R.id.textViewType)

        setClickableBackground(this, context, true)
    }
}
