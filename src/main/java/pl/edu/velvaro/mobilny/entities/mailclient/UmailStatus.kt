/*
 * Maps the status strings draft, error, sent and pending to constants, each with a two-language
 * label.
 */
package pl.edu.velvaro.mobilny.entities.mailclient

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiEnum
import pl.edu.velvaro.mobilny.entities.LangDict

enum class UmailStatus : ApiEnum<UmailStatus> {
	@JsonProperty("draft") DRAFT,
	@JsonProperty("error") ERROR,
	@JsonProperty("sent") SENT,
	@JsonProperty("pending") PENDING;

	companion object {
		/**
		 * The when has no else branch, so a new constant won't compile until it gets its own label
		 * here.
		 */
		val UmailStatus.value: LangDict get() = when (this) {
			DRAFT -> LangDict("Draft", "Draft")
			ERROR -> LangDict("Error", "Błąd")
			SENT -> LangDict("Sent", "Wysłano")
			PENDING -> LangDict("Waiting", "Oczekuje")
		}
	}
}
