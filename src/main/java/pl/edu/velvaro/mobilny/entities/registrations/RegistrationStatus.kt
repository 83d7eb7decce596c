/*
 * Maps the wire strings of a registration's status onto five constants, each carrying its own
 * English and Polish label dictionary.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

enum class RegistrationStatus {
    @JsonProperty("active") ACTIVE {
        override val value: LangDict get() = LangDict("Active", "Aktywna")
    },
    @JsonProperty("prepared") PREPARED {
        override val value: LangDict get() = LangDict("Prepared", "W przygotowaniu")
    },
    @JsonProperty("processed") PROCESSED {
        override val value: LangDict get() = LangDict("Processed", "Przetworzona")
    },
    @JsonProperty("finished") FINISHED {
        override val value: LangDict get() = LangDict("Finished", "Zakończona")
    },
    @JsonProperty("archived") ARCHIVED {
        override val value: LangDict get() = LangDict("Archived", "Zarchiwizowana")
    };
    /**
     * Each constant's getter builds a new dictionary on every read, so two reads of the same
     * status return separate dictionary objects.
     */
    abstract val value: LangDict
}
