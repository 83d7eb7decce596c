package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable
import java.math.BigDecimal

import com.fasterxml.jackson.annotation.JsonIgnoreProperties as p_2
import com.fasterxml.jackson.annotation.JsonProperty as w_2

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Every field is nullable with a null default, so a response that omits any key still
 * deserializes, and keys not listed here are skipped rather than rejected.
 */
@p_2(ignoreUnknown = true)
data class TestTaskNodeDetails(
    @w_2("points_min") val pointsMin: BigDecimal? = null,
    @w_2("points_max") val pointsMax: BigDecimal? = null,
    @w_2("points_precision") val pointsPrecision: Int? = null,
    val algorithm: String? = null,
    @w_2("algorithm_description") val algorithm_description: LangDict? = null,
    @w_2("students_points") val students_points: StudentTestPoint? = null,
    @w_2("all_students_points") val allStudentsPoints: List<StudentTestPoint>? = null
) : Serializable
