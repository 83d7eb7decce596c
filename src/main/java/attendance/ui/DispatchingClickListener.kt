/*
 * Dispatches a click by kind: 0 confirms an attendance mode edit, 1 opens the unit page for a
 * course's faculty, 2 adds meeting dates to the calendar, and any other value hands a picked
 * acquisition date to a callback. first and second are cast to the types that kind implies, so a
 * wrong pairing fails with ClassCastException on click.
 */
package attendance.ui

import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.course.CourseModel
import app.meetings.participants.MeetingDatesModel
import app.meetings.participants.addDatesToCalendar
import app.util.UiUtils
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingDatesFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.protocols.views.SelectAcquisitionDateView
import pl.edu.velvaro.mobilny.units.UnitFragment

// kind selects the click handler; first and second are the values it works on
class DispatchingClickListener(
    val kind: Int,
    val first: Any,
    val second: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val editView = first as AttendanceModeEditView
                val function = second as (AttendanceMode?) -> Unit
                // Takes the mode of the first checked radio button; when none is checked,
                // chosenMode is null and that null is passed on.
                val chosenMode = editView.modeButtons.find {
                    it.second.isChecked
                }?.first

                // Presence is narrowed by the list mode: an intramural list yields INTRAMURAL and
                // a remote list yields REMOTE, while a hybrid list throws IllegalStateException.
                if (chosenMode == AttendanceMode.PRESENCE) {
                    function(
                        when (editView.listMode) {
                            AttendanceListMode.INTRAMURAL -> AttendanceMode.INTRAMURAL
                            AttendanceListMode.REMOTE -> AttendanceMode.REMOTE
                            AttendanceListMode.HYBRID -> error("Present cannot be checked on hybrid list")
                        }
                    )
                } else {
                    function(chosenMode)
                }
            }
            1 -> {
                val courseModel = first as CourseModel
                val courseFragment = second as CourseFragment
                (courseModel.facultyId ?: "").apply {
                    if (isNotBlank()) {
                        val unitFragment = UnitFragment()
                        unitFragment.arguments =
                            bundleOf("UNIT_ID" to this)
                        UiUtils.showFragmentOrDefault(
                            unitFragment,
                            courseFragment.parentFragmentManager
                        )
                    }
                }
            }
            2 -> {
                val fragment = first as MeetingDatesFragment
                val meetingDatesModel = second as MeetingDatesModel
                // launchWhenResumed holds the calendar call until the fragment is resumed.
                fragment.lifecycleScope.launchWhenResumed {
                    addDatesToCalendar(fragment, meetingDatesModel)
                }
            }
            else -> {
                val function = first as (Any?, Any?) -> Unit
                val dateView = second as SelectAcquisitionDateView
                // Passes the view's current date and a DateSelectionCallback built around the same
                // view.
                function(dateView.date, SelectAcquisitionDateView.DateSelectionCallback(dateView))
            }
        }
    }
}
