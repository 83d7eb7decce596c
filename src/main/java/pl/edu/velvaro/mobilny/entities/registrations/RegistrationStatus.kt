package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty as w_2
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Wire values differ from RegistrationRoundStatus: this uses prepared, processed, finished and
 * archived, so the two enums cannot be mapped by name.
 */
enum class RegistrationStatus {
    @w_2("active") ACTIVE {
        override val value: LangDict get() = LangDict("Active", "Aktywna")
    },
    @w_2("prepared") PREPARED {
        override val value: LangDict get() = LangDict("Prepared", "W przygotowaniu")
    },
    @w_2("processed") PROCESSED {
        override val value: LangDict get() = LangDict("Processed", "Przetworzona")
    },
    @w_2("finished") FINISHED {
        override val value: LangDict get() = LangDict("Finished", "Zakończona")
    },
    @w_2("archived") ARCHIVED {
        override val value: LangDict get() = LangDict("Archived", "Zarchiwizowana")
    };
    /**
     * PREPARED shares its Polish label with RegistrationRoundStatus.PREPARING.
     */
    abstract val value: LangDict
}
