/*
 * Fetches the administrative documents from the API and converts each one into the DocumentItem
 * form that the fragment lists.
 */
package pl.edu.velvaro.mobilny.jalverel

import android.os.Bundle
import app.config.LangDictModel
import documents.DocumentItem
import models.DocumentsModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getAdministrativeDocuments

class AdministrativeDocumentsViewModel(arguments: Bundle) :
    UsosViewModel<DocumentsModel>(arguments) {
    override suspend fun loadModel(): DocumentsModel {
        // Language fields are wrapped by LangDictModel.Factory, a null allowedActions becomes an
        // empty list, and lastUpdate records the time of this load, not of the document.
        val documents = getAdministrativeDocuments().map { doc ->
            DocumentItem(
                id = doc.id,
                name = LangDictModel.Factory.fromLangDict(doc.name),
                status = LangDictModel.Factory.fromLangDict(doc.status),
                type = doc.type,
                typeName = LangDictModel.Factory.fromLangDict(doc.typeName),
                publishedDate = doc.publishedDate,
                deliveryDate = doc.deliveryDate,
                allowedActions = doc.allowedActions ?: emptyList(),
                blobboxId = doc.blobboxId,
                lastUpdate = System.currentTimeMillis()
            )
        }
        return DocumentsModel(documents)
    }

    /**
     * Lets the base view model reuse a cached model rather than always calling the API.
     */
    override val isCacheEnabled: Boolean = true

}
