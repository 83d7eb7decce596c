package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty as w_2
import pl.poznan.ue.mobilny.R

enum class RegistrationMode {
    /**
     * Each constant maps from the wire string in its w_2 annotation, so renaming a constant is
     * safe but changing an annotation string breaks parsing of that mode.
     */
    @w_2("double_for_courses") COURSES,
    @w_2("double_for_group_with_ask") GROUPS_ASK,
    @w_2("double_group_manual") GROUPS,
    @w_2("direct_for__courses_and_groups") DIRECT;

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
