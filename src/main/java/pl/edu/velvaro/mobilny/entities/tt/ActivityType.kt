/*
 * Lists the timetable activity kinds, each read from its lowercase key in JSON answers.
 */
package pl.edu.velvaro.mobilny.entities.tt

import com.fasterxml.jackson.annotation.JsonProperty

enum class ActivityType {
    @JsonProperty("classgroup")
    CLASSGROUP,

    @JsonProperty("classgroup2")
    CLASSGROUP2,

    @JsonProperty("meeting")
    MEETING,

    @JsonProperty("exam")
    EXAM,
}
