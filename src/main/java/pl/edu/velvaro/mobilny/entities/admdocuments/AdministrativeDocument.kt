package pl.edu.velvaro.mobilny.entities.admdocuments

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Only id is required; every other field may be absent and stays null. Renamed properties rely on
 * the JsonProperty keys, so renaming a property keeps its wire name but changing a key breaks parsing.
 */
data class AdministrativeDocument(

    var id: String,

    var name: LangDict? = null,

    var status: LangDict? = null,

    var type: String? = null,

    @JsonProperty("type_name")
    var typeName: LangDict? = null,

    @JsonProperty("id_blobbox")
    var blobboxId: String? = null,

    @JsonProperty("published_date")
    var publishedDate: String? = null,

    @JsonProperty("delivered_date")
    var deliveryDate: String? = null,

    @JsonProperty("actions")
    var allowedActions: List<AdministrativeDocumentAction>? = null

) : Serializable
