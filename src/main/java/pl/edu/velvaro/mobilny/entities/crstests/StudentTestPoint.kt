/*
 * Holds a test points record that Jackson maps from snake_case JSON, with points beside
 * automaticPoints as BigDecimal values.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable
import java.math.BigDecimal

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.users.User

/**
 * BigDecimal keeps decimal point values exact rather than rounding them as a double would, and
 * every field is a nullable var.
 */
data class StudentTestPoint(
        var points: BigDecimal? = null,
        @JsonProperty("automatic_points")
        var automaticPoints: BigDecimal? = null,
        var comment: String? = null,
        var grader: User? = null,
        var student: User? = null,
        @JsonProperty("last_changed")
        var lastChanged: String? = null,
        @JsonProperty("is_editable")
        var isEditable: Boolean? = null
) : Serializable
