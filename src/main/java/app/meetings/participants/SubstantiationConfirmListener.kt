/*
 * Positive-button handler of the rejection dialog. It maps the selected reason to a substantiation
 * id and launches rejectParticipantCoroutine with the participant, that id, the binding, the
 * dialog and the fragment.
 */
package app.meetings.participants

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.binding.MeetingParticipantsDialogBinding
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation

class SubstantiationConfirmListener(
    private val dialog: AlertDialog,
    private val participantId: String,
    private val items: List<Substantiation>,
    private val binding: MeetingParticipantsDialogBinding,
    private val fragment: MeetingParticipantsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The selected item id is used as an index into items; an index outside the list gives
        // null instead of throwing.
        val substantiationId = items.getOrNull(binding.rejectionReason.selectedItemId)?.id
        // An id of "-13" is sent as no substantiation
        val cleansedSubstantiationId: String? = if (substantiationId != "-13") substantiationId else null

        // Launched in the fragment's lifecycleScope, so the coroutine is cancelled if the
        // fragment's lifecycle is destroyed before it finishes.
        fragment.lifecycleScope.launch {
            rejectParticipantCoroutine(
                participantId,
                cleansedSubstantiationId,
                binding,
                dialog,
                fragment
            )
        }
    }

}
