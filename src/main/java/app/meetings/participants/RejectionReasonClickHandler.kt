/*
 * Shows a rejection reason and optional comment in an alert dialog: a layout is inflated and
 * bound, both texts are filled, and the comment's views are hidden when it is empty or blank. The
 * finished view becomes the dialog's content, with one close button.
 */
package app.meetings.participants

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.binding.RejectionReasonBinding
import app.university.DialogDismissListener
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.poznan.ue.mobilny.R

class RejectionReasonClickHandler (private val fragment: MeetingParticipantsFragment)
    : (String?, String?) -> Unit {
    override fun invoke(reason: String?, comment: String?) {
        val inflater = LayoutInflater.from(fragment.requireContext())
        // No parent is given because the view is handed to the dialog through setView rather than
        // attached here.
        val dialog = inflater.inflate(R.layout.registrations_rejection_reason, null, false)
        val binding = RejectionReasonBinding.bind(dialog)

        binding.textViewRejectionSubstantiation.text = reason
        binding.textViewRejectionSubstantiationComment.text = comment

        if (comment.isNullOrBlank()) {
            binding.textViewRejectionSubstantiationComment.visibility = View.GONE
            binding.textViewRejectionSubstantiationCommentLabel.visibility = View.GONE
        } else {
            // Labels are underlined only in this branch, where both reason and comment are
            // visible; or-ing the flag keeps the existing paint flags.
            binding.textViewRejectionSubstantiationLabel.apply {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }

            binding.textViewRejectionSubstantiationCommentLabel.apply {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        }

        val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
        dialogBuilder.setView(binding.root)
        dialogBuilder.setPositiveButton(
                R.string.fragment_meeting_dialog_close,
                DialogDismissListener(2)
        )

        dialogBuilder.create().show()
    }
}
