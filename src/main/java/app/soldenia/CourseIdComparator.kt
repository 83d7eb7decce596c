/*
 * Orders course tests by course id, where a missing edition, course or id counts as null and sorts
 * first.
 */
package app.soldenia

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseIdComparator<T : CourseTest> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int =
        compareValues(p0.courseEdition?.course?.id, p1.courseEdition?.course?.id)
}
