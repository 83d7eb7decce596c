/*
 * Jackson maps the two API strings to these substantiation choice scopes.
 */
package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty

enum class SubstantiationChoiceMode {
    @JsonProperty("this_faculty_only")
    THIS_ONLY,
    @JsonProperty("this_faculty_and_parents")
    THIS_AND_PARENTS
}
