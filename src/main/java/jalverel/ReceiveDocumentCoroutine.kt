package jalverel

import base.obtainViewModelWithoutArgs
import com.google.android.material.snackbar.Snackbar
import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsViewModel
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment
import pl.edu.velvaro.mobilny.entities.admdocuments.ReceivingStatus
import pl.edu.velvaro.mobilny.entities.admdocuments.SignAndReceiveDocumentResponse
import pl.edu.velvaro.mobilny.usosapi.receiveDocument
import pl.poznan.ue.mobilny.R
import util.StringUtils
import app.util.UiUtils

suspend fun ReceiveAdministrativeDocumentFragment.runReceiveDocument(fragment: ReceiveAdministrativeDocumentFragment) {
    // documentId must already be set, because the !! throws if it is null.
    val response: SignAndReceiveDocumentResponse = receiveDocument(fragment.documentId.value!!, fragment.binding.codeInput.text.toString())
    if (response.status == ReceivingStatus.OK) {
        // The list reload is best effort; a failure here must not stop the success message or the
        // navigation back.
        runCatching {
            fragment.obtainViewModelWithoutArgs(AdministrativeDocumentsViewModel::class).reload()
        }
        UiUtils.showSnackbarResource(fragment.binding.root, R.string.fragment_administrative_document_receive_received, Snackbar.LENGTH_SHORT)
        fragment.backPressed = true
        val manager = fragment.b0()
        // Pops the back stack so the screen closes after a successful receive.
        manager.v(manager.p_2(-1, 0), false)
    } else {
        // After three or more failures the typed code is also cleared, so the user has to enter it
        // again.
        if (response.failureCount < 3)
            fragment.binding.codeInput.error = StringUtils.formatMessage(response.message)
        else {
            fragment.binding.codeInput.setText("")
            fragment.binding.codeInput.error = StringUtils.formatMessage(response.message)
        }
    }
}
