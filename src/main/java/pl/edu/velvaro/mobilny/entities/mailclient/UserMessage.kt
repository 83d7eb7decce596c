package pl.edu.velvaro.mobilny.entities.mailclient

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.simpleSelector

/**
 * Represents a single user mail.
 *
 * @property id An id of the mail.
 * @property subject A title of the mail.
 * @property status A status of the mail.
 * @property date Date of the mail.
 * @property content A content of the mail.
 * @property sendToMyself A flag whether the mail was sent also to the sender.
 * @property Selector A selector object for [UserMessage] fields.
 */
@Suppress("PropertyName")
data class UserMessage(
	@JsonProperty("id")
	private val apiId: ApiField<String> = ApiField.EMPTY,

	@JsonProperty("subject")
	private val apiSubject: ApiField<String> = ApiField.EMPTY,

	@JsonProperty("status")
	private val apiStatus: ApiField<UmailStatus> = ApiField.EMPTY,

	@JsonProperty("date")
	private val apiDate: ApiField<String> = ApiField.EMPTY,

	@JsonProperty("content")
	private val apiContent: ApiField<String> = ApiField.EMPTY,

	@JsonProperty("send_to_myself")
	private val apiSendToMyself: ApiField<Boolean> = ApiField.EMPTY
) : Serializable {
	/**
	 * Each public value is read through its ApiField delegate, so it is available only when the
	 * matching field was requested and present in the response.
	 */
	val id: String by apiId
	val subject: String by apiSubject
	val status: UmailStatus by apiStatus
	val date: String by apiDate
	val content: String by apiContent
	val sendToMyself: Boolean by apiSendToMyself

	/**
	 * Every selector refers to the private api field rather than the public value, so a request
	 * names the wire field given by its JsonProperty.
	 */
	companion object Selector : Selectable<UserMessage, Selector>() {
		/**
		 * A selector's type carries the ApiField wrapper, matching the field it picks.
		 */
		val id: CompiledSelector.Field<UserMessage, ApiField<String>> = simpleSelector(UserMessage::apiId)
		val subject: CompiledSelector.Field<UserMessage, ApiField<String>> = simpleSelector(UserMessage::apiSubject)
		val status: CompiledSelector.Field<UserMessage, ApiField<UmailStatus>> = simpleSelector(UserMessage::apiStatus)
		val date: CompiledSelector.Field<UserMessage, ApiField<String>> = simpleSelector(UserMessage::apiDate)
		val content: CompiledSelector.Field<UserMessage, ApiField<String>> = simpleSelector(UserMessage::apiContent)
		val sendToMyself: CompiledSelector.Field<UserMessage, ApiField<Boolean>> = simpleSelector(UserMessage::apiSendToMyself)
	}
}
