/*
 * Lets a schedule element be sized for a given width and placed in a frame.
 */
package timetable2

import android.graphics.RectF

import app.grades.layout.ScheduleElement

interface FrameMeasurable : ScheduleElement {
    fun setFrame(frame: RectF)
    fun measureHeight(width: Float): Float
}
