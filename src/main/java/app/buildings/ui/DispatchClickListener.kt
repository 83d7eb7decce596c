/*
 * A single click listener that serves three unrelated actions, chosen by kind, and casts first and
 * second to the types that action needs. Kind 0 opens a UnitFragment for a faculty. Kind 1 shows
 * an AddParticipantFragment dialog for a meeting. Any other kind copies a login step's errorId to
 * the clipboard together with an image view.
 */
package app.buildings.ui

import android.view.View
import android.widget.ImageView
import app.campus.model.FacultyModel
import app.meetings.participants.MeetingParticipantsModel
import app.meetings.participants.ReloadParticipantsLambda
import app.util.UiUtils
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.AddParticipantFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.edu.velvaro.mobilny.login.LoginFlowStep
import pl.edu.velvaro.mobilny.units.UnitFragment

class DispatchClickListener(
    val kind: Int,
    val first: Any,
    val second: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Each branch casts first and second in a fixed order, so a caller that passes them
        // swapped or mismatched for its kind gets a ClassCastException when the view is clicked.
        when (kind) {
            0 -> {
                val faculty = first as FacultyModel
                val parent = second as RoomTimetableFragment
                val fragment = UnitFragment()
                fragment.arguments = bundleOf("UNIT_ID" to faculty.id)
                UiUtils.showFragmentOrDefault(fragment, parent.parentFragmentManager)
            }
            1 -> {
                val parentFragment = first as MeetingParticipantsFragment
                val model = second as MeetingParticipantsModel
                val fresh = AddParticipantFragment()
                fresh.arguments = bundleOf(
                    "SUBSTANTIATIONS" to model.meetingSubstantiations,
                    "MEETING_DATE" to model.meetingDate,
                    "MEETING" to model.meeting
                )
                // The dialog gets a ReloadParticipantsLambda built from the participants fragment
                // that opened it.
                fresh.reloadListener = ReloadParticipantsLambda(parentFragment)
                fresh.show(parentFragment.activityFragmentManager,
                    AddParticipantFragment::class.simpleName
                )
            }
            else -> {
                val step = first as LoginFlowStep
                val image = second as ImageView
                UiUtils.copyToClipboard(step.errorId, image)
            }
        }
    }
}
