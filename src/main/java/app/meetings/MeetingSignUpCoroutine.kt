/*
 * Signs the user up for one meeting date from the registration form. It reads the chosen reason
 * and comment from the binding, calls the sign-up request and reports the result in a snackbar. It
 * then reloads the fragment whether the sign-up succeeded or failed.
 */
package app.meetings

import app.binding.MeetingRegistrationBinding
import app.config.UserModel
import app.util.UiUtils
import app.util.getGenderedString
import com.google.android.material.snackbar.Snackbar
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment
import pl.edu.velvaro.mobilny.usosapi.meetingSignUp
import pl.poznan.ue.mobilny.R
import kotlin.coroutines.cancellation.CancellationException

class MeetingSignUpCoroutine(
        private val fragment: MeetingDatesFragment,
        private val binding: MeetingRegistrationBinding,
        private val meetingDate: MeetingDate
) {
    /**
     * Signs up for the meeting date with the chosen reason and comment, reports the result in a
     * snackbar and reloads the fragment.
     */
    suspend fun signUp() {
        // The spinner must have a Substantiation selected. A null selection or any other type
        // makes this cast throw before any request is made.
        val substantiation = binding.reasonSpinner.selectedItem as Substantiation
        // runCatching catches every exception, cancellation included, which is why the next line
        // throws cancellation again.
        val thrown = kotlin.runCatching {
            meetingSignUp(meetingDate.id, substantiation.id, binding.commentInput.text.toString())
        }.exceptionOrNull()
        // Rethrowing cancellation lets the coroutine stop without showing a message or reloading a
        // fragment that may be gone.
        if (thrown is CancellationException) throw thrown
        val message = if (thrown == null) {
            // The success text depends on the current user's gender, and there must be a current
            // user for the non-null assertion to hold.
            fragment.requireContext().getGenderedString(UserModel.getCurrent()!!, MeetingDatesFragment.signUpMessages)
        } else {
            // A failure shows the exception's own message, or the generic response error when the
            // exception has none.
            thrown.message ?: fragment.getString(R.string.message_response_error)
        }
        UiUtils.showSnackbar(fragment.binding.root, message, Snackbar.LENGTH_SHORT)
        // The list is reloaded after both success and failure, so the shown dates match the server
        // again.
        fragment.reload()
    }
}
