package pl.edu.velvaro.mobilny.entities.admdocuments

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty as w_2
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Only id is required; every other field may be absent and stays null. Renamed properties rely on
 * the w_2 keys, so renaming a property keeps its wire name but changing a key breaks parsing.
 */
data class AdministrativeDocument(

    var id: String,

    var name: LangDict? = null,

    var status: LangDict? = null,

    var type: String? = null,

    @w_2("type_name")
    var typeName: LangDict? = null,

    @w_2("id_blobbox")
    var blobboxId: String? = null,

    @w_2("published_date")
    var publishedDate: String? = null,

    @w_2("delivered_date")
    var deliveryDate: String? = null,

    @w_2("actions")
    var allowedActions: List<AdministrativeDocumentAction>? = null

) : Serializable
