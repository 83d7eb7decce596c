/*
 * Breaks base-comparator ties by course id. Tied items are cast to CourseTest, so other types
 * throw, and a null id sorts before any id.
 */
package app.listing2

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseTestIdComparator<T>(private val baseComparator: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        var result = baseComparator.compare(o1, o2)
        if (result == 0) {
            val o1Id = (o1 as CourseTest).courseEdition?.course?.id
            val o2Id = (o2 as CourseTest).courseEdition?.course?.id
            result = compareValues(o1Id, o2Id)
        }
        return result
    }
}
