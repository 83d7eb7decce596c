package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonAlias as c_2
import com.fasterxml.jackson.annotation.JsonProperty as w_2

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.PhotoUrls
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme

/**
 * Every property has a default, so an instance can be built with no arguments and any field left
 * unset. Unset text and list fields stay null, while hasEmail reads false and the two status
 * numbers read 0, so those cannot tell "absent" from a real false or 0. Because the class is
 * java.io.Serializable, each nested type held here must also be serializable, or writing a User
 * fails at runtime. The id property lists both "id" and "user_id".
 */
data class User(
    @c_2("id", "user_id")
    var id: String? = null,
    @w_2("first_name")
    var firstName: String? = null,
    @w_2("middle_names")
    var middleNames: String? = null,
    @w_2("last_name")
    var lastName: String? = null,
    var pesel: String? = null,
    @w_2("postal_addresses")
    var postalAddresses: List<PostalAddress>? = null,
    var email: String? = null,
    @w_2("email_url")
    var emailUrl: String? = null,
    @w_2("email_access")
    var emailAccess: EmailAccess? = null,
    @w_2("has_email")
    var hasEmail: Boolean = false,
    @w_2("photo_urls")
    var photoUrls: PhotoUrls? = null,
    var titles: Titles? = null,
    var sex: String? = null,
    @w_2("student_programmes")
    var studentProgrammes: List<StudentProgramme>? = null,
    @w_2("student_number")
    var studentNumber: String? = null,
    @w_2("phone_numbers")
    var phoneNumbers: List<String>? = null,
    @w_2("office_hours")
    var officeHours: LangDict? = null,
    @w_2("employment_positions")
    var employmentPositions: List<EmploymentPosition>? = null,
    @w_2("employment_functions")
    var employmentFunctions: List<EmploymentFunction>? = null,
    @w_2("course_editions_conducted")
    var courseEditionsConducted: List<CourseEditionConducted>? = null,
    @w_2("student_status")
    var studentStatus: Int = 0,
    @w_2("staff_status")
    var staffStatus: Int = 0,
    @w_2("homepage_url")
    var homepageUrl: String? = null,
    var room: Room? = null,
    @w_2("external_ids")
    var externalIds: ExternalIds? = null,
    @w_2("library_card_id")
    var libraryCardId: String? = null
) : Serializable
