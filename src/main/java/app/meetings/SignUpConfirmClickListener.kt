/*
 * Checks the sign-up dialog before registering. With no reason chosen it shows an error message
 * and leaves the dialog open; otherwise it dismisses the dialog and runs
 * MeetingSignUpCoroutine.signUp in the fragment's lifecycleScope.
 */
package app.meetings

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.binding.MeetingRegistrationBinding
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment
import pl.poznan.ue.mobilny.R

class SignUpConfirmClickListener(
    val dialog: AlertDialog,
    val meetingRegistrationBinding: MeetingRegistrationBinding,
    val meetingDate: MeetingDate,
    val fragment: MeetingDatesFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // id 0 means no reason has been chosen yet
        if(meetingRegistrationBinding.reasonSpinner.selectedItemId == 0L) {
            // The dialog stays open here so the user can pick a reason and press again.
            meetingRegistrationBinding.reasonErrorText.text = fragment.getString(R.string.fragment_meeting_date_sign_up_no_meeting_reason_message)
        } else {
            // Dismissing first closes the form before the sign-up request starts; the coroutine is
            // cancelled if the fragment's lifecycle ends.
            dialog.dismiss()
            fragment.lifecycleScope.launch {
                MeetingSignUpCoroutine(
                    fragment = fragment,
                    binding = meetingRegistrationBinding,
                    meetingDate = meetingDate).signUp()
            }
        }
    }
}
