/*
 * Breaks base-comparator ties by the pl name of the test's root node. Tied items are cast to
 * CourseTest.
 */
package app.listing2

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseTestRootNameComparator<T>(private val baseComparator: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        var result = baseComparator.compare(o1, o2)
        if (result == 0) {
            val o1RootNodeName = (o1 as CourseTest).root?.name?.pl
            val o2RootNodeName = (o2 as CourseTest).root?.name?.pl
            // A null root or name sorts first.
            result = compareValues(o1RootNodeName, o2RootNodeName)
        }
        return result
    }
}
