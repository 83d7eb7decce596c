/*
 * Holds the data behind the course registration cart: terms, carted courses and the user's
 * programmes. Every list may be null.
 */
package app.courses.registration

import app.base.Timestamped
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

data class CartModel(
    val terms: List<Term>? = null,
    val cartCourses: List<CourseRegistrationDetails>? = null,
    val userProgrammes: List<StudentProgramme>? = null,
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped
