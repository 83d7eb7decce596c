/*
 * Sends the subject and body fields to recipientEmail through sendMail, optionally asking for a
 * confirmation copy, and passes the result to handleSendResult. An ApiException shows its generic
 * user message, or a fallback string when there is none. The finally block hides the sending
 * layout after every outcome.
 */
package umail

import android.view.View
import app.util.UiUtils
import util.getLangString
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageToUnitFragment
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.sendMail
import pl.poznan.ue.mobilny.R

suspend fun UsosMailSendMessageToUnitFragment.SendMessageAction() {
    try {
        val subject = binding.etUmailSubject.editText?.text.toString()
        val body = binding.etUmailText.editText?.text.toString()
        // A null recipientEmail throws NullPointerException, which this catch does not handle,
        // though the layout is still hidden.
        val recipient = this.recipientEmail!!
        val copySender = binding.swSendConfirm.isChecked

        val res = sendMail(
            title = subject, message = body, emails = recipient, sendConfirm = copySender
        )
        UsosMailSendMessageToUnitFragment.handleSendResult(this, res)
    } catch (e: ApiException) {
        val genericErrorMessage = e.error?.userMessages?.genericMessage
        if (genericErrorMessage == null) {
            UiUtils.showSnackbarResource(view, R.string.fragment_umail_send_fail, -1)
        } else {
            UiUtils.showSnackbar(view, genericErrorMessage.getLangString(), -1)
        }
    } finally {
        binding.sendingLayout.visibility = View.GONE
    }
}
