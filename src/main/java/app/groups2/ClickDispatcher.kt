/*
 * Routes clicks from several screens through one listener. The pair of kind and payload selects
 * the action and the types that target and payload are cast to. Kinds 0, 2 and 4 open a fragment
 * through UiUtils.showFragmentOrDefault. Kind 1 forwards a document id, and kind 3 passes a bundle
 * to a handler. Any other kind shows a registration-status snackbar. Every cast is unchecked, so
 * the creator of the dispatcher must supply matching objects for the kind.
 */
package app.groups2

import admindocument.AdministrativeDocumentView
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.config.UserModel
import app.courses.registration.CourseRegistrationView
import app.meetings.participants.ParticipantItemView
import app.util.UiUtils
import androidx.core.os.bundleOf
import documents.DocumentItem
import groups.GroupData
import payments.view.PlanCardView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus.Companion.getValue
import pl.edu.velvaro.mobilny.payments.InstallmentPlansFragment
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import survey.model.SurveyModel

class ClickDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : View.OnClickListener {
    override fun onClick(viewArgument: View?) {
        when (kind) {
            0 -> {
                val fragment = target as GroupFragment
                val groupDataArgument = payload as GroupData
                // AttendanceListFragment receives the group's course unit id and group number
                // under the keys "course_unit_id" and "group_number".
                val attendanceListFragment = AttendanceListFragment().apply {
                    arguments =
                        bundleOf(
                            "course_unit_id" to groupDataArgument.courseUnitId,
                            "group_number" to groupDataArgument.groupNumber
                        )
                }
                // The fragment is shown through the parent fragment manager of the GroupFragment,
                // not through its child manager.
                UiUtils.showFragmentOrDefault(attendanceListFragment, fragment.parentFragmentManager)
            }
            1 -> {
                val fragment = target as AdministrativeDocumentView
                val itemArgument = payload as DocumentItem
                // If no UPO listener is set on the view, the safe call skips it and the click does
                // nothing.
                fragment.getUPOClickListener?.onUpoSelected(itemArgument.id)
            }
            2 -> {
                val fragment = target as SurveyModel
                val fragmentManagerArgument = payload as FragmentManager
                // A survey with a null or empty id opens nothing. Otherwise, the id is passed
                // under "SURVEY_ID" to a new SurveyFragment.
                if (!fragment.id.isNullOrEmpty()) {
                    val frag = SurveyFragment().apply {
                        arguments =
                            bundleOf(
                                "SURVEY_ID" to fragment.id
                            )
                    }
                    UiUtils.showFragmentOrDefault(
                        frag,
                        fragmentManagerArgument
                    )
                }
            }
            3 -> {
                val fragment = target as ParticipantItemView
                val meetingParticipantArgument = payload as MeetingParticipant
                // The handler receives the whole participant object inside a bundle, so
                // MeetingParticipant must be storable by bundleOf.
                fragment.onSendEmailClickHandler.invoke(
                    bundleOf(
                        "EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT" to meetingParticipantArgument
                    )
                )
            }
            4 -> {
                val view = target as PlanCardView
                val context = payload as Context
                val itemData = null
                // The payload context must be a FragmentActivity, since its support fragment
                // manager shows the installment plans. A plain application context throws
                // ClassCastException here.
                UiUtils.showFragmentOrDefault(InstallmentPlansFragment(
                    true,
                    itemData,
                    view.cardData
                ), (context as FragmentActivity).supportFragmentManager, true)
            }
            else -> {
                // The target may be null here, unlike in the other branches. A null status is
                // accepted and leads to no visible action.
                val statusArgument = target as UserRegistrationStatus?
                val viewArgument = payload as CourseRegistrationView

                // A non-null status is resolved against the current user. This requires
                // UserModel.current to be set, or the !! throws NullPointerException.
                when (statusArgument) {
                    null -> {

                    }

                    else -> UiUtils.showSnackbarResource(
                        viewArgument.binding.root,
                        statusArgument.getValue().resolve(
                            UserModel.current!!
                        ),
                        -1
                    )
                }
            }
        }
    }
}
