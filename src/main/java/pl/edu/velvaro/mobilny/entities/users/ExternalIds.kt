/*
 * Carries external identifiers: orcid matches its JSON key by name, while pbnId maps from pbn_id.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty

data class ExternalIds(
    var orcid: String? = null,
    @JsonProperty("pbn_id") var pbnId: String? = null
) : Serializable
