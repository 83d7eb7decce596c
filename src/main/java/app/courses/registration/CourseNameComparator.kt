/*
 * Orders course registration details by the localized course name that getLangString returns,
 * using natural string order.
 */
package app.courses.registration

import util.getLangString
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

class CourseNameComparator : Comparator<CourseRegistrationDetails> {
    override fun compare(o1: CourseRegistrationDetails, o2: CourseRegistrationDetails): Int {
        return compareValues(
            getLangString(o1.course?.name),
            getLangString(o2.course?.name)
        )
    }
}
