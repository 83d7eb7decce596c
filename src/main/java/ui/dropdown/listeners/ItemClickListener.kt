/*
 * Untyped parameters whose meaning depends on kind. For 0, param1 must be a (UserModel) -> Unit
 * and param2 a PersonView. Otherwise, param1 must be a ParticipantItemView and param2 a
 * MeetingParticipant. The casts happen at click time, so wrong types throw then, not at
 * construction.
 */
package ui.dropdown.listeners

import androidx.core.os.bundleOf
import android.view.View
import app.config.UserModel
import app.meetings.participants.ParticipantItemView
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant

/**
 * [kind] 0 passes the clicked person to a callback, anything else opens a meeting participant.
 */
class ItemClickListener(
        private val kind: Int,
        private val param1: Any,
        private val param2: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when(kind){
            // A PersonView without a user makes the click do nothing.
            0 -> (param2 as PersonView).user?.let { (param1 as (UserModel) -> Unit).invoke(it) }
            else -> {

                val (parsedTextView, participant) =
                        (param1 as ParticipantItemView) to (param2 as MeetingParticipant)

                // The participant id travels in a bundle under this fixed key.
                parsedTextView.onAcceptParticipantClickHandler(
                    bundleOf("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT_ID" to participant.id)
                )
            }
        }
    }
}
