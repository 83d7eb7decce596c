/*
 * Describes an attendance list tied to a date, an owner, a course unit and a group number. Jackson
 * decodes it from JSON keys into private ApiField properties, and the public properties read those
 * by delegation. It implements Timestamped by carrying its last update time in milliseconds. The
 * Selector companion exposes one selector per JSON field, built from property references to the
 * private fields.
 */
package pl.edu.velvaro.mobilny.entities.attendance

import com.fasterxml.jackson.annotation.JsonProperty


import app.base.Timestamped

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.ComplexSelector
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.simpleSelector
import pl.edu.velvaro.mobilny.entities.users.User

data class AttendanceList(
    @JsonProperty("id") private val apiId: ApiField<String> = ApiField.EMPTY,
    @JsonProperty("date") private val apiDate: ApiField<String> = ApiField.EMPTY,
    @JsonProperty("mode") private val apiMode: ApiField<AttendanceListMode> = ApiField.EMPTY,
    @JsonProperty("owner") private val apiOwner: ApiField<User> = ApiField.EMPTY,
    @JsonProperty("course_unit") private val apiCourseUnit: ApiField<CourseUnit> = ApiField.EMPTY,
    @JsonProperty("group_number") private val apiGroupNumber: ApiField<String> = ApiField.EMPTY,
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Timestamped {

    val id: String by apiId
    val date: String by apiDate
    val mode: AttendanceListMode by apiMode
    val owner: User by apiOwner
    val courseUnit: CourseUnit by apiCourseUnit
    val groupNumber: String by apiGroupNumber

    companion object Selector : Selectable<AttendanceList, Selector>() {
        val id: CompiledSelector.Field<AttendanceList, ApiField<String>> =
            simpleSelector(AttendanceList::apiId)

        val date: CompiledSelector.Field<AttendanceList, ApiField<String>> =
            simpleSelector(AttendanceList::apiDate)

        val mode: CompiledSelector.Field<AttendanceList, ApiField<AttendanceListMode>> =
            simpleSelector(AttendanceList::apiMode)

        /**
         * Owner and course unit, the two fields that hold nested entities, use legacySelector,
         * while the plain fields use simpleSelector.
         */
        val owner: ComplexSelector.Legacy<AttendanceList, ApiField<User>> =
            legacySelector(AttendanceList::apiOwner)

        val courseUnit: ComplexSelector.Legacy<AttendanceList, ApiField<CourseUnit>> =
            legacySelector(AttendanceList::apiCourseUnit)

        val groupNumber: CompiledSelector.Field<AttendanceList, ApiField<String>> =
            simpleSelector(AttendanceList::apiGroupNumber)
    }
}
