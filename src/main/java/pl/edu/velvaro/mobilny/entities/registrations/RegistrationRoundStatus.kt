package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty as w_2
import pl.edu.velvaro.mobilny.entities.LangDict

enum class RegistrationRoundStatus {
    /**
     * The w_2 strings are the wire values; the value dictionaries are local English and Polish
     * labels.
     */
    @w_2("active") ACTIVE {
        override val value: LangDict get() = LangDict("Active", "Aktywna")
    },
    @w_2("closed") CLOSED {
        override val value: LangDict get() = LangDict("Closed", "Zakończona")
    },
    @w_2("preparing") PREPARING {
        override val value: LangDict get() = LangDict("Preparing", "W przygotowaniu")
    };
    /**
     * Each constant supplies its own label, so adding a status without one does not compile.
     */
    abstract val value: LangDict
}
