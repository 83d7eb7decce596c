/*
 * Holds the result of a sign-and-receive call: absent fields fall back to zero trials, OK status
 * and no message.
 */
package pl.edu.velvaro.mobilny.entities.admdocuments

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

data class SignAndReceiveDocumentResponse(

    @JsonProperty("receive_trials")
    var failureCount: Int = 0,

    var status: ReceivingStatus? = ReceivingStatus.OK,

    var message: LangDict? = null

) : Serializable
