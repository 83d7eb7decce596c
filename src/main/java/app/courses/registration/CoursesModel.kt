/*
 * A serializable snapshot of one registration round: the user's programmes, the terms with the
 * selected index, and the registration details for each course, stamped with a mutable update
 * time.
 */
package app.courses.registration

import app.base.Timestamped
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus

data class CoursesModel(
    val registrationRoundId: String,
    val registrationRoundLimit: Int?,
    val userProgrammes: List<StudentProgramme>,
    val selectedUserProgrammeId: String?,
    val terms: List<Term>,
    val selectedTermIndex: Int,
    val courseDetails: List<CourseRegistrationDetails>,
    override var lastUpdateTimestampMs: Long
) : Serializable, Timestamped {
    companion object {
        val ACTIVE_REGISTRATION_STATUSES = listOf<UserRegistrationStatus>(
            UserRegistrationStatus.ACCEPTED,
            UserRegistrationStatus.NOT_CONCERNING,
            UserRegistrationStatus.ASK
        )
    }

    /**
     * Computed once at construction and declared outside the constructor, so it is left out of
     * equals, hashCode and toString; for example, statuses ASK, REFUSED_PERMANENTLY and null count
     * as 1.
     */
    val activeCourseCount = courseDetails.count {
        it.userRegistrationStatus in ACTIVE_REGISTRATION_STATUSES
    }
}
