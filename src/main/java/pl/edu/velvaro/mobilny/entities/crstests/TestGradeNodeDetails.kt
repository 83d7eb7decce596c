/*
 * Holds one test node's grading details as read from JSON: the grade type, an algorithm name with
 * its per-language description, one student's grade and optionally every student's grade; each
 * field defaults to null, so a missing key leaves it null.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.examrep.GradeType

/**
 * Unknown keys in the payload are skipped rather than failing deserialization; algorithm carries
 * no annotation, so it binds to the key algorithm by its property name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TestGradeNodeDetails(
        @JsonProperty("grade_type")
        val gradeType: GradeType? = null,

        val algorithm: String? = null,

        @JsonProperty("algorithm_description")
        val algorithm_description: LangDict? = null,

        @JsonProperty("students_grade")
        val studentGrade: StudentTestGrade? = null,

        @JsonProperty("all_students_grades")
        val allStudentsGrades: List<StudentTestGrade>? = null
) : Serializable
