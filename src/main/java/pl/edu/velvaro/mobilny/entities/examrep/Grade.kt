/*
 * Holds one grade as Jackson maps it from snake_case JSON keys. The dates and the
 * counts-into-average flag stay as raw strings, and nothing here parses or checks them.
 */
package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * The JSON key passes fills isPassed, which stays false when the key is missing. comment has no
 * annotation, so it binds under its own name.
 */
data class Grade(
        @JsonProperty("value_symbol")
        var valueSymbol: String? = null,
        @JsonProperty("modification_author")
        var modificationAuthor: User? = null,
        @JsonProperty("date_modified")
        var dateModified: String? = null,
        @JsonProperty("date_acquisition")
        var dateAcquisition: String? = null,
        @JsonProperty("counts_into_average")
        var countsIntoAverage: String? = null,
        @JsonProperty("passes")
        var isPassed: Boolean = false,
        @JsonProperty("course_edition")
        var courseEdition: CourseEdition? = null,
        @JsonProperty("exam_report")
        var examReport: ExamReport? = null,
        var comment : String? = null
) : Serializable
