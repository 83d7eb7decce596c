/*
 * Describes a class group, with its course, class type, term, unit and group number, plus lists of
 * lecturer and participant users, mostly bound from snake_case JSON keys.
 */
package pl.edu.velvaro.mobilny.entities.groups

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * lecturers and participants lack JsonProperty and bind under their own names; every field
 * defaults to null when its key is absent.
 */
data class Group(
    var lecturers: List<User?>? = null,
    @JsonProperty("course_name") var courseName: LangDict? = null,
    @JsonProperty("course_id") var courseId: String? = null,
    @JsonProperty("class_type") var classType: LangDict? = null,
    @JsonProperty("class_type_id") var classTypeId: String? = null,
    @JsonProperty("term_id") var termId: String? = null,
    @JsonProperty("relationship_type") var relationshipType: String? = null,
    @JsonProperty("course_unit_id") var courseUnitId: String? = null,
    @JsonProperty("group_number") var groupNumber: String? = null,
    var participants: List<User?>? = null
) : Serializable
