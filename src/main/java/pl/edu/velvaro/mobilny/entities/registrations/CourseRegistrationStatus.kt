package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Constants map to lowercase JSON values through JsonProperty, so renaming a constant does not change
 * parsing, but altering an annotation does.
 */
enum class CourseRegistrationStatus {
    @JsonProperty("register_and_unregister") REGISTER_AND_UNREGISTER {
        override val value: LangDict
            get() = LangDict("Register and unregister", "Rejestrowanie i wyrejestrowywanie")
    },
    @JsonProperty("unregister_only") ONLY_UNREGISTER {
        override val value: LangDict
            get() = LangDict("Unregister only", "Tylko wyrejestrowywanie")
    },
    @JsonProperty("closed") CLOSED {
        override val value: LangDict
            get() = LangDict("Closed", "Zamknięty do rejestracji")
    },
    @JsonProperty("register_only") REGISTER_ONLY {
        override val value: LangDict
            get() = LangDict("Register only", "Tylko rejestrowanie")
    };

    /**
     * Each constant supplies an English and Polish label in that order; adding a constant requires
     * overriding this.
     */
    abstract val value: LangDict

}
