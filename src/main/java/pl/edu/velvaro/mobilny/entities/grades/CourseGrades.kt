/*
 * Holds a course's grades for Jackson and Java serialization: exam reports grouped by course-unit
 * key, course-level reports, sessions, grade type and the course unit.
 */
package pl.edu.velvaro.mobilny.entities.grades

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Session

/**
 * Every field is nullable and defaults to null, so JSON keys that are absent stay null;
 * examReportList and id have no JsonProperty and bind under their own names.
 */
data class CourseGrades(
    @JsonProperty("course_units_grades") var courseUnitsGrades: Map<String?, List<ExamReport?>?>? = null,
    @JsonProperty("course_grades") var courseGrades: List<ExamReport?>? = null,
    var examReportList: List<ExamReport?>? = null,
    var id: String? = null,
    @JsonProperty("type_description") var typeDescription: LangDict? = null,
    @JsonProperty("type_id") var typeId: String? = null,
    @JsonProperty("sessions") var sessionsList: List<Session?>? = null,
    @JsonProperty("course_unit") var courseUnit: CourseUnit? = null
) : Serializable
