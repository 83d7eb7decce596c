/*
 * Holds one user's record as read from JSON by Jackson: name, personal and contact data, photos,
 * titles, student programmes, staff positions and functions, conducted course editions, room and
 * external identifiers. Each property is a mutable var, so the object can be filled or changed
 * after it is built, and it implements Serializable for Java serialization.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.PhotoUrls
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and any key
 * missing from the JSON keeps its default. For example, an absent "has_email" leaves hasEmail
 * false and an absent "staff_status" leaves staffStatus 0. The id accepts either an "id" or a
 * "user_id" key.
 */
data class User(
    @JsonAlias("id", "user_id")
    var id: String? = null,
    @JsonProperty("first_name")
    var firstName: String? = null,
    @JsonProperty("middle_names")
    var middleNames: String? = null,
    @JsonProperty("last_name")
    var lastName: String? = null,
    var pesel: String? = null,
    @JsonProperty("postal_addresses")
    var postalAddresses: List<PostalAddress>? = null,
    var email: String? = null,
    @JsonProperty("email_url")
    var emailUrl: String? = null,
    @JsonProperty("email_access")
    var emailAccess: EmailAccess? = null,
    @JsonProperty("has_email")
    var hasEmail: Boolean = false,
    @JsonProperty("photo_urls")
    var photoUrls: PhotoUrls? = null,
    var titles: Titles? = null,
    var sex: String? = null,
    @JsonProperty("student_programmes")
    var studentProgrammes: List<StudentProgramme>? = null,
    @JsonProperty("student_number")
    var studentNumber: String? = null,
    @JsonProperty("phone_numbers")
    var phoneNumbers: List<String>? = null,
    @JsonProperty("office_hours")
    var officeHours: LangDict? = null,
    @JsonProperty("employment_positions")
    var employmentPositions: List<EmploymentPosition>? = null,
    @JsonProperty("employment_functions")
    var employmentFunctions: List<EmploymentFunction>? = null,
    @JsonProperty("course_editions_conducted")
    var courseEditionsConducted: List<CourseEditionConducted>? = null,
    @JsonProperty("student_status")
    var studentStatus: Int = 0,
    @JsonProperty("staff_status")
    var staffStatus: Int = 0,
    @JsonProperty("homepage_url")
    var homepageUrl: String? = null,
    var room: Room? = null,
    @JsonProperty("external_ids")
    var externalIds: ExternalIds? = null,
    @JsonProperty("library_card_id")
    var libraryCardId: String? = null
) : Serializable
