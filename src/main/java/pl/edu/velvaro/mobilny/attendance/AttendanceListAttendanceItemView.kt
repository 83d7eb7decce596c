/*
 * Shows one attendance list as a row: the date and the time, both parsed from the list's date
 * string, a localized label for the list's mode, and two optional icons. Callers create the view,
 * call setData for each list and turn the icons on or off through the two flags.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.binding.AttendanceListAttendanceItemBinding
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.poznan.ue.mobilny.R
import app.util.parseDateTime
import util.formatDate

class AttendanceListAttendanceItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val binding = AttendanceListAttendanceItemBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true
    )

    // Both flags are bound to the visibility of their image views
    var isGotoArrowVisible: Boolean
        get() = binding.imageViewArrow.isVisible
        set(value) { binding.imageViewArrow.isVisible = value }
    var isRemoveButtonVisible: Boolean
        get() = binding.imageViewRemove.isVisible
        set(value) { binding.imageViewRemove.isVisible = value }

    /**
     * Fills the row from one list, and may be called again to rebind the view to another list.
     */
    fun setData(attendanceList: AttendanceList) {
        // If parsing gives null, both date and time text become null, so the row shows blank
        // fields and does not fail.
        val datetime = attendanceList.date.parseDateTime()
        binding.date.text = datetime?.time?.formatDate("dd.MM.yyyy")
        binding.time.text = datetime?.time?.formatDate("HH:mm")
        binding.attendanceMode.text = getContext().getString(
            when (attendanceList.mode) {
                AttendanceListMode.INTRAMURAL -> R.string.attendance_list_mode_intramural
                AttendanceListMode.HYBRID -> R.string.attendance_list_mode_hybrid
                AttendanceListMode.REMOTE -> R.string.attendance_list_mode_remote
            }
        )
    }
}
