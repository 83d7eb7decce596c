package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty as ApiName

/**
 * Each constant maps to the wire name in its ApiName, so renaming a constant leaves the API value
 * unchanged.
 */
enum class Action {
	@ApiName("accept") ACCEPT,
	@ApiName("reject") REJECT,
	@ApiName("send_email") SEND_EMAIL,
	@ApiName("sign_off") SIGN_OFF
}
