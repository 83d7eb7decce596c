/*
 * Compares course tests by term alone, and both items are cast to CourseTest.
 */
package app.listing2

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

// Orders by term order key, newest term first
class CourseTestTermComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val o2TermOrderKey = (o2 as CourseTest).courseEdition?.term?.orderKey
        val o1TermOrderKey = (o1 as CourseTest).courseEdition?.term?.orderKey
        // The swapped arguments reverse the order: keys 3 and 5 put 5 first, and a null key goes
        // last.
        return compareValues(o2TermOrderKey, o1TermOrderKey)
    }
}
