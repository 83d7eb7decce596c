/*
 * Asks the user to confirm deleting one message and returns if they decline. Otherwise it removes
 * the message, treats any thrown exception as failure, shows a success or error snackbar and
 * reloads the fragment in both cases.
 */
package umail

import app.util.UiUtils
import pl.edu.velvaro.mobilny.umail.UsosMailHistoryFragment
import pl.edu.velvaro.mobilny.usosapi.removeUserMessages
import pl.poznan.ue.mobilny.R

suspend fun deleteMessageCoroutine(fragment: UsosMailHistoryFragment, messageId: String) {
    val confirmed = UiUtils.confirmWithUser(fragment.activityFragmentManager, fragment.requireContext().getString(R.string.fragment_umail_message_delete_confirmation))

    if (!confirmed) {
        return
    }

    val status = runCatching {
        removeUserMessages(listOf(messageId))
    }.isSuccess

    UiUtils.showSnackbarResource(
            fragment.mainView,
            if (status) R.string.fragment_umail_message_delete_success else R.string.fragment_umail_message_delete_error,
            -1
    )

    fragment.reload()
}
