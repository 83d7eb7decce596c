/*
 * Submits the typed confirmation code for the fragment's document and reacts to the returned
 * status. On OK it invalidates the cache of the administrative documents view model, shows a
 * confirmation and pops the back stack. Any other status shows the response message as the code
 * field's error.
 */
package jalverel

import app.base.obtainViewModelWithoutArgs
import com.google.android.material.snackbar.Snackbar
import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsViewModel
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment
import pl.edu.velvaro.mobilny.entities.admdocuments.ReceivingStatus
import pl.edu.velvaro.mobilny.entities.admdocuments.SignAndReceiveDocumentResponse
import pl.edu.velvaro.mobilny.usosapi.receiveDocument
import pl.poznan.ue.mobilny.R
import app.util.getLangTextOrEmpty
import app.util.UiUtils

suspend fun ReceiveAdministrativeDocumentFragment.runReceiveDocument(fragment: ReceiveAdministrativeDocumentFragment) {
    val response: SignAndReceiveDocumentResponse = receiveDocument(fragment.documentId, fragment.binding.txtAdministrativeDocumentCode.editText?.text.toString())
    if (response.status == ReceivingStatus.OK) {
        // A failure to obtain that view model or clear its cache is swallowed, so the snackbar and
        // the navigation still happen.
        runCatching {
            obtainViewModelWithoutArgs(fragment, AdministrativeDocumentsViewModel::class).invalidateCache()
        }
        UiUtils.showSnackbarResource(fragment.binding.root, R.string.fragment_administrative_document_receive_received, Snackbar.LENGTH_SHORT)
        fragment.backPressed = true
        fragment.parentFragmentManager.popBackStack()
    } else {
        // Below three failures the typed code stays in the field; at three or more, such as a
        // failureCount of 3, the field is emptied before the same message is shown.
        if (response.failureCount < 3)
            fragment.binding.txtAdministrativeDocumentCode.error = response.message?.getLangTextOrEmpty()
        else {
            fragment.binding.txtAdministrativeDocumentCode.editText?.setText("")
            fragment.binding.txtAdministrativeDocumentCode.error = response.message?.getLangTextOrEmpty()
        }
    }
}
