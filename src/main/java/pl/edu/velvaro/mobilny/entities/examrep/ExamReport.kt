/*
 * Describes one exam report read from JSON by Jackson, tying its sessions and grade distribution
 * to the course, unit, edition and term they belong to, with snake_case keys mapped through
 * JsonProperty.
 */
package pl.edu.velvaro.mobilny.entities.examrep

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

/**
 * Each property defaults to null, so keys missing from the JSON stay null, and the "sessions" key
 * fills sessionsList.
 */
data class ExamReport (
    var id: String? = null,
    var description: LangDict? = null,
    @JsonProperty("type_description")
	var typeDescription: LangDict? = null,
    @JsonProperty("type_id")
	var typeId: String? = null,
    @JsonProperty("sessions")
	var sessionsList: List<Session>? = null,
    @JsonProperty("course_unit")
	var courseUnit: CourseUnit? = null,
    var course: Course? = null,
    @JsonProperty("term_id")
	var termId: String? = null,
    @JsonProperty("grades_distribution")
	var gradesDistribution: List<GradeDistribution>? = null,
    @JsonProperty("is_general_report")
	var isGeneralReport: Boolean? = null,
    @JsonProperty("course_edition")
	var courseEdition: CourseEdition? = null,
    @JsonProperty("grade_type")
	var gradeType: GradeType?=null
):Serializable
