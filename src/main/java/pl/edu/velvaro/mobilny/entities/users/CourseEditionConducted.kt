/*
 * Pairs a course with the term in which a user conducted it.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Course

data class CourseEditionConducted(
    var course: Course? = null,
    var term: Term? = null
) : Serializable
