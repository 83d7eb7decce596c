package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

enum class RegistrationRoundStatus {
    /**
     * The JsonProperty strings are the wire values; the value dictionaries are local English and Polish
     * labels.
     */
    @JsonProperty("active") ACTIVE {
        override val value: LangDict get() = LangDict("Active", "Aktywna")
    },
    @JsonProperty("closed") CLOSED {
        override val value: LangDict get() = LangDict("Closed", "Zakończona")
    },
    @JsonProperty("preparing") PREPARING {
        override val value: LangDict get() = LangDict("Preparing", "W przygotowaniu")
    };
    /**
     * Each constant supplies its own label, so adding a status without one does not compile.
     */
    abstract val value: LangDict
}
