/*
 * Builds an hour label cell: a thin vertical separator pinned to the right edge, with a centered
 * text to its left that holds one or more hour lines. The owner sizes and offsets the cell with
 * setFrame, fills it with setHours, and highlights it with setCurrentHour.
 */
package timetable2

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import app.util.resolveThemeAttribute

import pl.poznan.ue.mobilny.R

class HourView(context: Context) : RelativeLayout(context, null, 0) {
    val hourText: TextView = TextView(context)

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        val separator = View(context)
        // A generated id is needed so the hour text can be placed LEFT_OF the separator.
        separator.id = View.generateViewId()
        separator.setBackgroundColor(context.resolveThemeAttribute(R.attr.separatorColor))
        val separatorParams = LayoutParams(context.resources.getDimension(R.dimen.dp2).toInt(),
                ViewGroup.LayoutParams.MATCH_PARENT)
        separatorParams.addRule(ALIGN_PARENT_RIGHT)
        separator.layoutParams = separatorParams
        addView(separator)
        val hourTextParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        hourTextParams.addRule(ALIGN_PARENT_LEFT)
        hourTextParams.addRule(LEFT_OF, separator.id)
        hourTextParams.addRule(CENTER_IN_PARENT)
        hourText.layoutParams = hourTextParams
        hourText.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
        hourText.setTextColor(context.resolveThemeAttribute(R.attr.timetableTextColor))
        addView(hourText)
    }

    /**
     * Switches between the accent and normal text colors, so a highlighted hour stays highlighted
     * until this is called again with false.
     */
    fun setCurrentHour(current: Boolean) =
            hourText.setTextColor(context.resolveThemeAttribute(
                    if (current) R.attr.colorAccent else R.attr.timetableTextColor))

    fun setFrame(frame: Rect) {
        // The view must already sit in a parent whose layout params are MarginLayoutParams, or the
        // cast fails; for example, Rect(0, 120, 48, 180) gives a 48 by 60 cell offset 120 from the
        // top.
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = frame.right - frame.left
        layoutParams.height = frame.bottom - frame.top
        layoutParams.setMargins(frame.left, frame.top, 0, 0)
        setLayoutParams(layoutParams)
    }

    fun setHours(hours: List<String>) {
        // Each entry goes on its own line, and an empty list leaves the text empty.
        hourText.text = TextUtils.join("\n", hours)
    }
}
