/*
 * Handles a request to reject a meeting participant by opening a dialog with a picker for the
 * rejection reason. The participant comes from the bundle and the meeting date from the fragment's
 * view model. If either id is missing, an error snackbar is shown instead of the dialog. The
 * cancel button is delegated to CancelDialogClickListener, and DialogShowListener receives the
 * dialog, participant id, reason list, binding and fragment once the dialog is shown.
 */
package app.meetings.participants

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import app.binding.MeetingParticipantsDialogBinding
import app.util.UiUtils
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsViewModel
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation
import pl.poznan.ue.mobilny.R

internal class RejectParticipantClickHandler(private val receiver: MeetingParticipantsFragment) : (Bundle) -> Unit {
    override fun invoke(data: Bundle) {
        val participantId = (data.get("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT") as MeetingParticipant?)?.id
        // Blank ids count as missing, and so does a model with no value yet or no meeting date.
        if (participantId.isNullOrBlank() || receiver.viewModel.modelLiveData.value?.meetingDate?.id.isNullOrBlank()) {
            UiUtils.showSnackbar(receiver.binding.root, receiver.getString(R.string.fragment_employee_meeting_participant_rejection_error_message), 0)
        } else {
            val inflater = receiver.requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val bindingDialog = MeetingParticipantsDialogBinding.inflate(inflater, null, false)
            val noReason = receiver.requireContext().getString(R.string.fragment_employee_meeting_adding_participant_meeting_no_reason)
            // A built-in "no reason" entry always heads the list, so the picker has an option even
            // when the model has no rejection substantiations.
            val defaultSubstantiation = Substantiation(
                apiId = ApiField("-13"),
                apiName = ApiField(LangDict(noReason, noReason))
            )
            val substantiations = listOf(defaultSubstantiation) + (receiver.viewModel.modelLiveData.value?.rejectionSubstantiations.orEmpty())
            // Names are mapped in list order, so their positions stay aligned with the
            // substantiations list that the show listener also receives.
            bindingDialog.rejectionReason.setItems(0, ArrayList(substantiations.map { it.name }))
            val builder = AlertDialog.Builder(receiver.requireContext())
            builder.setTitle(R.string.fragment_employee_meeting_participant_rejection_title)
                    .setView(bindingDialog.root)
                    .setIcon(R.drawable.ic_baseline_close_24)
                    .setPositiveButton(R.string.popup_reject_button_label, null)
                    .setNegativeButton(R.string.cancel, CancelDialogClickListener(bindingDialog))
            val dialog = builder.create()
            dialog.setOnShowListener(DialogShowListener(dialog, participantId, substantiations, bindingDialog, receiver))
            dialog.show()
        }
    }
}
