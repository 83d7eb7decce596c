package documents

import app.config.LangDictModel
import pl.edu.velvaro.mobilny.entities.admdocuments.AdministrativeDocumentAction
import java.io.Serializable

/**
 * One administrative document as the list shows it, with the actions the server allows on it.
 */
data class DocumentItem(
    val id: String,
    val name: LangDictModel,
    val status: LangDictModel,
    val type: String?,
    val typeName: LangDictModel,
    val publishedDate: String?,
    val deliveryDate: String?,
    val allowedActions: List<AdministrativeDocumentAction>,
    val blobboxId: String?,
    val lastUpdate: Long
) : Serializable
