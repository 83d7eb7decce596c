/*
 * Breaks ties left by a wrapped comparator using the pl text of the course name, so it can be
 * chained after CourseIdComparator.
 */
package app.soldenia

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseNameComparator<T : CourseTest>(val delegate: kotlin.Comparator<T>) : kotlin.Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        var delegateResult = delegate.compare(p0, p1)
        if (delegateResult == 0) {
            // A missing name counts as null, and compareValues puts null before any value.
            delegateResult = compareValues(p0.courseEdition?.course?.name?.pl, p1.courseEdition?.course?.name?.pl)
        }
        return delegateResult
    }
}
