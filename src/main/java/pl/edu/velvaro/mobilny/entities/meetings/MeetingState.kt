package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * The JsonProperty names must match the wire values exactly; an unlisted value has no constant here.
 */
enum class MeetingState {
    @JsonProperty("active")
    ACTIVE,

    @JsonProperty("closed")
    CLOSED,

    @JsonProperty("in_preparation")
    IN_PREPARATION,

    @JsonProperty("archived")
    ARCHIVED;

    companion object {
        /**
         * The when has no else, so adding a state fails to compile until it gets a label.
         */
        val MeetingState.description: LangDict
            get() = when (this) {
                ACTIVE -> LangDict("Active", "Aktywne")
                CLOSED -> LangDict("Closed", "Zamknięte")
                IN_PREPARATION -> LangDict("In preparation", "W przygotowaniu")
                ARCHIVED -> LangDict("Archived", "Archiwalne")
            }
    }
}
