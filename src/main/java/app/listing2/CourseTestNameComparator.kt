/*
 * Breaks base-comparator ties by the course's pl name. Tied items are cast to CourseTest.
 */
package app.listing2

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseTestNameComparator<T>(private val baseComparator: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        var result = baseComparator.compare(o1, o2)
        if (result == 0) {
            val o1Name = (o1 as CourseTest).courseEdition?.course?.name?.pl
            val o2Name = (o2 as CourseTest).courseEdition?.course?.name?.pl
            // A missing name sorts before any name, and the other names use case-sensitive String
            // order.
            result = compareValues(o1Name, o2Name)
        }
        return result
    }
}
