package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import pl.poznan.ue.mobilny.R

enum class RegistrationMode {
    /**
     * Each constant maps from the wire string in its JsonProperty annotation, so renaming a constant is
     * safe but changing an annotation string breaks parsing of that mode.
     */
    @JsonProperty("double_for_courses") COURSES,
    @JsonProperty("double_for_group_with_ask") GROUPS_ASK,
    @JsonProperty("double_group_manual") GROUPS,
    @JsonProperty("direct_for_courses_and_groups") DIRECT;

    companion object {
        val RegistrationMode.codeName: Int
            get() =  when(this) {
                COURSES -> R.string.register_for_courses_round_mode_courses
                GROUPS_ASK -> R.string.register_for_courses_round_mode_groups_ask
                GROUPS -> R.string.register_for_courses_round_mode_groups
                DIRECT -> R.string.register_for_courses_round_mode_direct
            }
    }
}
