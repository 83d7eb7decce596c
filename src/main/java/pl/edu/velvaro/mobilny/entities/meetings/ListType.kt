package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty as ApiName

/**
 * The ApiName values are the strings sent and received; changing them breaks mapping to the API.
 */
enum class ListType {
	@ApiName("main") MAIN,
	@ApiName("reserve") RESERVE,
	@ApiName("rejected") REJECTED
}
