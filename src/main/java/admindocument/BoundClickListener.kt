/*
 * Dispatches clicks for several screens using a kind code and two stored objects, a target and an
 * argument, each cast to the types its branch expects. Some branches pass an id or a bundle to a
 * callback the target already holds. Others build and show a fragment, and one starts a phone
 * dial. Any kind other than 0 to 5 falls to the meeting branch, so a mismatch between the kind and
 * the stored objects fails with ClassCastException only on click.
 */
package admindocument

import android.content.Context
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.util.CalendarIntents
import util.getLangString
import app.util.UiUtils
import courselist.CourseRegistrationViewHolder
import pl.edu.velvaro.mobilny.entities.admdocuments.AdministrativeDocument
import meetinglist.MeetingViewHolder
import app.meetings.participants.ParticipantsAdapter.ParticipantViewHolder
import payments.view.PlanSelectCardView
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.entities.phones.PhoneNumber
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.payments.InstallmentPlansFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import userinfo.UserInfo

/** Click listener shared by several screens; [kind] selects the action performed on [target] with [argument]. */
class BoundClickListener(val kind: Int, val target: Any?, val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val documentView = target as AdministrativeDocumentView
                val document = argument as AdministrativeDocument
                // When the view has no document click listener, the click is ignored.
                documentView.documentClickListener?.onDocumentClick(document.id)
                return
            }
            1 -> {
                val phoneNumber = target as PhoneNumber
                val fragment = argument as BuildingFragment
                // A null or empty number is ignored, so no dial is attempted. The dial uses the
                // context of the building fragment, which requireContext needs to be attached.
                if (!phoneNumber.number.isNullOrEmpty()) {
                    val number = phoneNumber.number
                    if (number != null) {
                        CalendarIntents.dial(fragment.requireContext(), number)
                    }
                }
                return
            }
            2 -> {
                val userInfo = target as UserInfo
                val fragmentManager = argument as FragmentManager
                val userId = userInfo.userId
                // Only a non-empty user id opens the user display fragment. A null or "" id does
                // nothing.
                if (userId != null && userId.length > 0) {
                    val fragment = UserDisplayFragment()
                    fragment.arguments = bundleOf("USER_ID" to userInfo.userId)
                    UiUtils.showFragment(fragment, fragmentManager)
                }
                return
            }
            3 -> {
                val holder = target as ParticipantViewHolder
                val participant = argument as MeetingParticipant
                val onShowRejection = holder.item.onRejectionReasonClickHandler
                // A missing substantiation is passed as null into getLangString. The message is
                // asserted with !!, so a participant without one throws NullPointerException here.
                val substantiationName = getLangString(participant.rejectionSubstantiation?.name)
                onShowRejection(substantiationName, participant.rejectionSubstantiationMessage!!)
                return
            }
            4 -> {
                val summaryView = target as PlanSelectCardView
                val context = argument as Context
                // The context must belong to a FragmentActivity for its fragment manager to be
                // reached. The plans fragment is built from the card's data.
                UiUtils.showFragment(
                    InstallmentPlansFragment(false, summaryView.cardData, null),
                    (context as FragmentActivity).supportFragmentManager,
                    true
                )
                return
            }
            5 -> {
                val holder = target as CourseRegistrationViewHolder
                val details = argument as CourseRegistrationDetails
                // The holder's onItemClick receives the whole registration details object inside a
                // bundle under this key.
                holder.onItemClick(bundleOf("COURSES_ITEM_VIEW_COURSE_REGISTRATION" to details))
                return
            }
            else -> {
                val holder = target as MeetingViewHolder
                val meeting = argument as Meeting
                // Unlike kind 5, only the meeting id is put in the bundle, not the meeting object.
                holder.onItemClick(bundleOf("MEETINGS_FRAGMENT_MEETING_ID" to meeting.id))
                return
            }
        }
    }
}
