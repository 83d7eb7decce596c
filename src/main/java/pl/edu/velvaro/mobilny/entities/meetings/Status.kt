/*
 * Maps four wire values to Status constants, and an extension gives each constant, and null, an
 * English and Polish LangDict label.
 */
package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.ApiEnum
import pl.edu.velvaro.mobilny.entities.LangDict

enum class Status : ApiEnum<Status> {
    @JsonProperty("accepted")
    ACCEPTED,

    @JsonProperty("rejected")
    REJECTED,

    @JsonProperty("waiting")
    WAITING,

    @JsonProperty("token_created")
    TOKEN_CREATED;

    companion object {
        /**
         * Declared on Status? so a missing status still yields a label; the when covers null and
         * every constant, so it needs no else branch.
         */
        val Status?.description: LangDict
            get() = when (this) {
                null -> LangDict("Not yet registered", "Nie zarejestrowany")
                ACCEPTED -> LangDict("Accepted", "Zaakceptowany")
                WAITING -> LangDict("Waiting", "Oczekujący")
                REJECTED -> LangDict("Rejected", "Odrzucony")
                TOKEN_CREATED -> LangDict("Token created", "Utworzono token")
            }
    }
}
