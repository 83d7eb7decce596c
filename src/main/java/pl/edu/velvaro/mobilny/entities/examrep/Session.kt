/*
 * Holds one exam session as read by Jackson: the issuer's grade, every student grade, and the
 * open, deadline and status values, kept raw.
 */
package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * grade accepts either issuer_grade or issuer_grades as its key. isOpen and
 * isAcquisitionDateRequired stay null when their keys are missing, while a missing number stays 0.
 */
data class Session(
        @JsonProperty("issuer_grade")
        @JsonAlias("issuer_grades")
        var grade: Grade? = null,
        var number: Int = 0,
        @JsonProperty("examrep_id")
        var examrepId: String? = null,
        var status: String? = null,
        var description: LangDict? = null,
        var deadline: String? = null,
        @JsonProperty("is_open")
        var isOpen: Boolean? = null,
        @JsonProperty("is_acquisition_date_required")
        var isAcquisitionDateRequired: Boolean? = null,
        @JsonProperty("all_grades")
        var allGrades: List<StudentGrade>? = null
) : Serializable
