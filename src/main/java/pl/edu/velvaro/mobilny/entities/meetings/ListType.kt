package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JsonProperty values are the strings sent and received; changing them breaks mapping to the API.
 */
enum class ListType {
	@JsonProperty("main") MAIN,
	@JsonProperty("reserve") RESERVE,
	@JsonProperty("rejected") REJECTED
}
