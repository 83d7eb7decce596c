package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties as p_2
import com.fasterxml.jackson.annotation.JsonProperty as w_2

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.examrep.GradeType

/**
 * Unknown JSON fields are skipped, so new server fields don't break parsing; every property
 * defaults to null, so absent fields stay null rather than failing.
 */
@p_2(ignoreUnknown = true)
data class TestGradeNodeDetails(
        @w_2("grade_type")
        val gradeType: GradeType? = null,

        val algorithm: String? = null,

        @w_2("algorithm_description")
        val algorithm_description: LangDict? = null,

        @w_2("students_grade")
        val studentGrade: StudentTestGrade? = null,

        @w_2("all_students_grades")
        val allStudentsGrades: List<StudentTestGrade>? = null
) : Serializable
