/*
 * Reads the subject, body and send-copy switch from the fragment, joins the recipient lists and
 * sends the mail as the fragment's user, then passes the response to the fragment's handler. On an
 * API error it shows the server's generic message if there is one, otherwise a fixed failure text.
 */
package umail

import android.view.View
import app.util.UiUtils
import util.getLangString
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.sendMail
import pl.poznan.ue.mobilny.R

/**
 * Sends the message to the primary groups [toAddresses] and custom groups [ccAddresses], or to
 * the single user the screen was opened for.
 */
suspend fun sendMessageCoroutine(fragment: UsosMailSendMessageFragment, toAddresses: List<String>, ccAddresses: List<String>) {
    try {
        val subject = fragment.binding.etUmailSubject.editText?.text.toString()
        val message = fragment.binding.etUmailText.editText?.text.toString()
        // For example, [a, b] becomes "a|b", and an empty list becomes an empty string.
        val to = toAddresses.joinToString("|")
        val cc = ccAddresses.joinToString("|")

        val activeUser = fragment.umailUser?.id ?: ""
        val sendCopy = fragment.binding.swSendConfirm.isChecked

        val response = sendMail(
                subject, 
                message,
                to,
                cc,
                activeUser,
                sendConfirm = sendCopy
        )

        UsosMailSendMessageFragment.handleSendResponse(fragment, response)
    } catch (e: ApiException) {
        val errorMessage = e.error?.userMessages?.genericMessage
        if (errorMessage == null) {
            UiUtils.showSnackbarResource(fragment.binding.root, R.string.fragment_umail_send_fail, -1)
        } else {
            UiUtils.showSnackbar(fragment.binding.root, errorMessage.getLangString(), -1)
        }
    } finally {
        // This also runs when a non-API exception escapes, so the sending overlay is hidden before
        // that exception propagates.
        fragment.binding.sendingLayout.visibility = View.GONE
    }
}
