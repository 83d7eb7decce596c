package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Each constant maps to the wire name in its JsonProperty, so renaming a constant leaves the API value
 * unchanged.
 */
enum class Action {
	@JsonProperty("accept") ACCEPT,
	@JsonProperty("reject") REJECT,
	@JsonProperty("send_email") SEND_EMAIL,
	@JsonProperty("sign_off") SIGN_OFF
}
