/*
 * Holds one course unit read from JSON: its own, term, class type and course identifiers,
 * multilingual texts and a nested course edition, with snake_case keys mapped by JsonProperty.
 */
package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Unknown JSON keys are skipped instead of failing the read, and any key absent from the input
 * leaves its field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CourseUnit(
        var id: String? = null,
        @JsonProperty("term_id")
        var termId: String? = null,
        @JsonProperty("homepage_url")
        var homepageUrl: String? = null,
        var bibliography: LangDict? = null,
        @JsonProperty("assessment_criteria")
        var assessmentCriteria: LangDict? = null,
        @JsonProperty("classtype_id")
        var classtypeId: String? = null,
        var topics: LangDict? = null,
        @JsonProperty("learning_outcomes")
        var learningOutcomes: LangDict? = null,
        @JsonProperty("course_name")
        var courseName: LangDict? = null,
        @JsonProperty("course_id")
        var courseId: String? = null,
        @JsonProperty("course_edition")
        var courseEdition: CourseEdition? = null
) : Serializable
