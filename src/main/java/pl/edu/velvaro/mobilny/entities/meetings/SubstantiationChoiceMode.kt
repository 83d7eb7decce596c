package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty as JsonName

enum class SubstantiationChoiceMode {
    /**
     * The JSON names carry "faculty"; the enum constant names drop it.
     */
    @JsonName("this_faculty_only")
    THIS_ONLY,
    @JsonName("this_faculty_and_parents")
    THIS_AND_PARENTS
}
