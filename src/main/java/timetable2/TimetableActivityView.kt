/*
 * A timetable cell that inflates the activity layout as its single child, binds its views into an
 * AttendanceItem, and acts as a ScheduleElement that is ordered and overlap-tested by its start
 * and end values. measureHeight reports the height needed for a width, and setFrame fixes the size
 * and offset through margin layout params. On the next layout pass, onLayout adapts the text views
 * to the space they were given.
 */
package timetable2

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import app.binding.AttendanceItem
import app.grades.layout.ScheduleElement


import androidx.viewbinding.ViewBindings

import pl.poznan.ue.mobilny.R

class TimetableActivityView(context: Context) : ConstraintLayout(context, null, 0), FrameMeasurable {
    /**
     * Start and end of the activity, set by the layout that places it.
     */
    override var startDate: Int = 0
    override var endDate: Int = 0
    /**
     * Filled once in init and read again in onLayout.
     */
    val binding: AttendanceItem

    init {
        // The layout is inflated without attaching and then added, so the inflated
        // ConstraintLayout becomes this view's child; the cast fails if the layout's root is
        // another type.
        val layout = LayoutInflater.from(context).inflate(R.layout.fragment_timetable_activity_view, this, false) as ConstraintLayout
        addView(layout)
        // Each lookup throws NullPointerException, naming the resource, when that view is missing
        // from the layout.
        binding = layout.let {
            AttendanceItem(
                    background = ViewBindings.findChildViewById(it, R.id.background)
                            ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.background)}"),
                    guideline = ViewBindings.findChildViewById(it, R.id.guideline)
                            ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.guideline)}"),
                    lowerBackground = ViewBindings.findChildViewById(it, R.id.lowerBackground)
                            ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.lowerBackground)}"),
                    textViewAddress = ViewBindings.findChildViewById(it, R.id.textViewAddress)
                            ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.textViewAddress)}"),
                    textViewClasstype = ViewBindings.findChildViewById(it, R.id.textViewClasstype)
                            ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.textViewClasstype)}"),
                    textViewCourseCode = ViewBindings.findChildViewById(it, R.id.textViewCourseCode)
                            ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.textViewCourseCode)}"),
                    textViewCourseName = ViewBindings.findChildViewById(it, R.id.textViewCourseName)
                            ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.textViewCourseName)}"),
                    textViewLecturers = ViewBindings.findChildViewById(it, R.id.textViewLecturers)
                            ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.textViewLecturers)}"),
                    roomNumberText = ViewBindings.findChildViewById(it, R.id.textViewRoomNumber)
                            ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.textViewRoomNumber)}"),
                    textViewTime = ViewBindings.findChildViewById(it, R.id.textViewTime)
                            ?: throw NullPointerException("Missing required view with ID: ${it.resources.getResourceName(R.id.textViewTime)}"),
            )
        }
        Rect(0, 0, 0, 0)
    }

    /**
     * Orders by startDate, then by endDate: 600..700 sorts before 600..750, and both sort before
     * 630..640.
     */
    override fun compareTo(other: ScheduleElement): Int =
            if (startDate != other.startDate) startDate.compareTo(other.startDate)
            else endDate.compareTo(other.endDate)

    override fun measureHeight(width: Float): Float {
        // Fixes the width exactly and lets the height grow to whatever the content asks; the
        // result also becomes this view's measured size.
        val widthSpec = MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY)
        // (1 shl 30) - 1 is the largest size a measure spec can hold
        val heightSpec = MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.AT_MOST)
        measure(widthSpec, heightSpec)
        return measuredHeight.toFloat()
    }

    /**
     * A null bound is treated as open. Against 600..700, an element starting at 700 overlaps, but
     * one ending at 600 does not.
     */
    override fun overlaps(otherStart: Int?, otherEnd: Int?): Boolean =
            (otherStart == null || otherStart <= endDate) && (otherEnd == null || otherEnd > startDate)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs only when the size or position changed, because it reads the children's final
        // bounds.
        if (changed) {
            binding.let {
                val classtypeRight = binding.textViewClasstype.right
                val addressLeft = binding.textViewAddress.left
                // The address is shown only when it starts strictly to the right of where the
                // class type ends; INVISIBLE keeps its space, so nothing shifts.
                val addressVisibility = if (classtypeRight < addressLeft)
                    View.VISIBLE else View.INVISIBLE
                binding.textViewAddress.visibility = addressVisibility

                listOf(it.textViewCourseName,
                        it.textViewLecturers).forEach { textView ->
                    val maxLines = textView.height / textView.lineHeight
                    textView.maxLines = maxLines
                }
            }
        }
    }

    override fun setFrame(frame: RectF) {
        // Offsets and sizes are truncated to whole pixels, so left 10.7 and right 50.2 give a
        // margin of 10 and a width of 39; the params must already be MarginLayoutParams.
        val rect = Rect(frame.left.toInt(), frame.top.toInt(), frame.right.toInt(), frame.bottom.toInt())
        val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = (frame.right - frame.left).toInt()
        layoutParams.height = (frame.bottom - frame.top).toInt()
        layoutParams.setMargins(rect.left, rect.top, 0, 0)
        this.layoutParams = layoutParams
    }

    fun setOnEntryClickListener(block: () -> Unit) {
        // Replaces any click listener set before, and the clicked view is not passed to block.
        setOnClickListener { block() }
    }

    companion object {
        var cachedWidth: Int? = null
    }
}
