/*
 * Holds the reply to an access-code request; each field may be absent and then stays null.
 */
package pl.edu.velvaro.mobilny.entities.admdocuments

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty

data class RequestAccessCodeResponse(

    var id: String? = null,

    @JsonProperty("email")
    var email: String? = null,

    var date: String? = null

) : Serializable
