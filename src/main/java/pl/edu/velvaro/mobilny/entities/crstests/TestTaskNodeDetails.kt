/*
 * Holds a test task node's scoring details as read by Jackson: point bounds and precision, an
 * algorithm with a localized description, and one student's or every student's points. Each field
 * defaults to null, so any absent key leaves it null.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable
import java.math.BigDecimal

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * JSON keys with no matching field are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TestTaskNodeDetails(
    @JsonProperty("points_min") val pointsMin: BigDecimal? = null,
    @JsonProperty("points_max") val pointsMax: BigDecimal? = null,
    @JsonProperty("points_precision") val pointsPrecision: Int? = null,
    val algorithm: String? = null,
    @JsonProperty("algorithm_description") val algorithm_description: LangDict? = null,
    @JsonProperty("students_points") val students_points: StudentTestPoint? = null,
    @JsonProperty("all_students_points") val allStudentsPoints: List<StudentTestPoint>? = null
) : Serializable
