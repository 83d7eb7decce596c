package pl.edu.velvaro.mobilny.jalverel

import android.os.Bundle
import documents.AdministrativeDocumentModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.requestDocumentAccessCode

/**
 * Loads the email and date that the access code was sent to for one document.
 */
class ReceiveAdministrativeDocumentsViewModel(arguments: Bundle) :
    UsosViewModel<AdministrativeDocumentModel>(arguments) {
    val documentId = arguments.getString("DOCUMENT_ID")!!

    override suspend fun fetchData(): AdministrativeDocumentModel {
        val response = requestDocumentAccessCode(documentId)
        return AdministrativeDocumentModel(response.email, response.date)
    }

    /**
     * Refreshing is off, so the access code is requested only once for this screen.
     */
    override fun isRefreshable(): Boolean {
        return false
    }
}
