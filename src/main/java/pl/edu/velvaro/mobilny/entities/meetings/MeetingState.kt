package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty as w_2
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * The w_2 names must match the wire values exactly; an unlisted value has no constant here.
 */
enum class MeetingState {
    @w_2("active")
    ACTIVE,

    @w_2("closed")
    CLOSED,

    @w_2("in_preparation")
    IN_PREPARATION,

    @w_2("archived")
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
