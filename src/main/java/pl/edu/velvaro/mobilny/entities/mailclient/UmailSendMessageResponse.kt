/*
 * Holds the message_id from a send reply, which stays null unless set.
 */
package pl.edu.velvaro.mobilny.entities.mailclient

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

data class UmailSendMessageResponse(
	@JsonProperty("message_id") var messageId: String? = null
) : Serializable
