/*
 * Holds one student's attendance entry parsed from JSON. Jackson fills the private ApiField
 * properties from the "student", "attendance_mode" and "comment" keys, and the public properties
 * read through them by delegation. The Selector companion builds selectors from references to
 * those private fields, so code outside the class can still name them.
 */
package pl.edu.velvaro.mobilny.entities.attendance

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.ComplexSelector
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.simpleSelector
import pl.edu.velvaro.mobilny.entities.users.User

data class Attendance(
    @JsonProperty("student") private val apiStudent: ApiField<User> = ApiField.EMPTY,
    @JsonProperty("attendance_mode") private val apiAttendanceMode: ApiField<AttendanceMode> = ApiField.EMPTY,
    @JsonProperty("comment") private val apiComment: ApiField<String> = ApiField.EMPTY
) : Serializable {

    /**
     * Each public property is delegated, so every read goes through the ApiField's getValue and
     * not through a stored copy.
     */
    val student: User by apiStudent

    val attendanceMode: AttendanceMode by apiAttendanceMode

    val comment: String by apiComment

    companion object Selector : Selectable<Attendance, Selector>() {
        val student: ComplexSelector.Legacy<Attendance, ApiField<User>> =
            legacySelector(Attendance::apiStudent)

        val attendanceMode: CompiledSelector.Field<Attendance, ApiField<AttendanceMode>> =
            simpleSelector(Attendance::apiAttendanceMode)

        val comment: CompiledSelector.Field<Attendance, ApiField<String>> =
            simpleSelector(Attendance::apiComment)
    }
}
