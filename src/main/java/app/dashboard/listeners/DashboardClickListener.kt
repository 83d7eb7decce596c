/*
 * Shared click handler whose action is chosen by kind, with source and data cast to the types that
 * branch expects. Kind 0 opens the grades screen for a latest grade, 1 asks to delete a
 * participant's private note, 2 copies an account number, and any other value adds a timetable
 * activity to the calendar. If a kind is paired with objects of other types, the click fails with
 * a ClassCastException.
 */
package app.dashboard.listeners

import android.text.TextUtils
import android.view.View
import app.timetable.data.ActivityModel
import androidx.core.os.bundleOf
import app.dashboard.LatestGrades
import app.meetings.participants.MeetingParticipantModel
import app.util.CalendarIntents
import app.util.UiUtils
import app.util.getLangTextOrEmpty
import app.util.parseDateTime
import payments.AccountItem
import payments.view.AccountItemView
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantFragment
import pl.edu.velvaro.mobilny.entities.meetings.NoteType
import timetable2.TimetableListItemView

class DashboardClickListener(
    val kind: Int,
    val source: Any,
    val data: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // These casts smart-cast source and data for the rest of the branch, and the
                // adapter supplies the fragment manager.
                source as LatestGrades
                data as DashboardGradesAdapter
                val gradesFragment = GradesFragment()
                gradesFragment.arguments = bundleOf("EXAM_ID" to source.id)
                UiUtils.showFragmentOrDefault(gradesFragment, data.fragmentManager)
            }
            1 -> {
                source as MeetingParticipantFragment
                data as MeetingParticipantModel
                // This needs a private note with an id, because a null note or id throws when
                // clicked.
                source.showDeleteNoteDialog(
                        data.privateNote?.id!!, NoteType.PRIVATE)
            }
            2 -> {
                source as AccountItem
                data as AccountItemView
                // A null account number is copied as an empty string.
                UiUtils.copyToClipboard(
                        source.account.accountNumber.orEmpty(), data.parent as View)
            }
            else -> {
                source as ActivityModel
                data as TimetableListItemView
                val courseName = TextUtils.join(" - ", listOfNotNull(source.course?.name.getLangTextOrEmpty(),
                        source.course?.classtype.getLangTextOrEmpty()))
                // listOfNotNull drops null entries, so a null room number leaves only the name,
                // with no trailing separator.
                val location = TextUtils.join(" - ", listOfNotNull(source.activityLocation?.name.getLangTextOrEmpty(),
                        source.activityLocation?.roomNumber))
                // A null start or end, or a null parse result, is passed as 0 milliseconds.
                CalendarIntents.addEvent(
                        courseName,
                        location,
                        source.startTime?.parseDateTime()?.timeInMillis ?: 0L,
                        source.endTime?.parseDateTime()?.timeInMillis ?: 0L,
                        data.context
                )
            }
        }
    }
}
