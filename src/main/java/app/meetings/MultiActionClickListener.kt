/*
 * One click listener serves three cases chosen by kind, and each case expects its own types for
 * owner and extra. Kind 0 passes a list item to a participant holder's callback. Kind 1 opens the
 * group screen for a survey's group. Any other value reports a user's id to an action view model.
 * The types must match kind, or the click throws ClassCastException.
 */
package app.meetings

import android.view.View
import androidx.core.os.bundleOf
import app.config.UserModel
import app.listing.GenericListItemContent
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import survey.model.SurveyModel
import app.usergroups.ui.ActionViewModel
import app.util.UiUtils

class MultiActionClickListener(
        private val kind: Int,
        private val owner: Any,
        private val extra: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val participant = owner as MeetingParticipantHolder
                val user = extra as GenericListItemContent
                participant.onItemClick?.invoke(user)
            }
            1 -> {
                val model = owner as SurveyModel
                val fragment = extra as SurveyFragment
                val groupModel = model.group;
                // The group screen opens only when both group number and course unit id are
                // non-empty; otherwise the click does nothing.
                if (!groupModel?.groupNumber.isNullOrEmpty() && !groupModel?.courseUnitId.isNullOrEmpty()) {
                    val groupFragment = GroupFragment()
                    groupFragment.setArguments(
                        bundleOf(
                            "GROUP_NUMBER" to groupModel?.groupNumber,
                            "COURSE_UNIT_ID" to groupModel?.courseUnitId
                        )
                    )
                    UiUtils.showFragment(
                        groupFragment,
                        fragment.parentFragmentManager
                    )
                }

            }
            else -> {
                val viewModel = owner as ActionViewModel
                val user = extra as UserModel
                // A user with a null id makes this click throw.
                viewModel.onUserClick.invoke(user.id!!)
            }
        }
    }
}
