/*
 * Builds an employee list row in code, inflating its layout into itself and exposing the name and
 * type text views.
 */
package app.listing2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.util.UiUtils.setClickableBackground
import pl.poznan.ue.mobilny.R

/**
 * With only a Context constructor the view can't be inflated from XML, and this lint suppression
 * accepts that.
 */
@SuppressLint("ViewConstructor")
class EmployeeListItemLayout(context: Context) : FrameLayout(context, null, 0) {
    val nameView: TextView
    val typeView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_list_item, this)

        nameView = findViewById(R.id.textViewName)
        typeView = findViewById(R.id.textViewType)

        setClickableBackground(this, context, true)
    }
}
