/*
 * Loads the model by requesting an access code for the document id taken from its arguments, so
 * each load issues a new request; resendCode repeats that request through launchTask.
 */
package pl.edu.velvaro.mobilny.jalverel

import android.os.Bundle
import documents.AdministrativeDocumentModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.requestDocumentAccessCode

class ReceiveAdministrativeDocumentsViewModel(arguments: Bundle) :
    UsosViewModel<AdministrativeDocumentModel>(arguments) {
    val documentId = arguments.getString("DOCUMENT_ID")!!

    override suspend fun loadModel(): AdministrativeDocumentModel {
        val response = requestDocumentAccessCode(documentId)
        return AdministrativeDocumentModel(response.email, response.date)
    }

    /**
     * Asks for a new access code for the same document.
     */
    fun resendCode() {
        // The response is discarded, so the shown email and date are not refreshed.
        launchTask { requestDocumentAccessCode(documentId) }
    }
}
