/*
 * Orders course registrations by their localized course name. compareValues puts null results
 * first. Both arguments are cast to CourseRegistrationDetails, so any other type throws.
 */
package app.courses.registration

import util.getLangString
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import kotlin.comparisons.compareValues

class CourseNameComparator2<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            getLangString((a as CourseRegistrationDetails).course?.name),
            getLangString((b as CourseRegistrationDetails).course?.name)
        )
    }
}
