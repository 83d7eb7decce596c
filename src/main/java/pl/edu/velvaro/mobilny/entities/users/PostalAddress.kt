/*
 * Holds one address as free text with its kind, given both as a PostalAddressType and as a
 * LangDict label from type_name.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

data class PostalAddress(
    var type: PostalAddressType? = null,
    @JsonProperty("type_name") var typeName: LangDict? = null,
    var address: String? = null
) : Serializable
