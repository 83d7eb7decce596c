/*
 * Breaks ties left by a wrapped comparator using the pl text of the test root's name.
 */
package app.soldenia

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class TestRootNameComparator<T : CourseTest>(val delegate: kotlin.Comparator<T>) : kotlin.Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        var delegateResult = delegate.compare(p0, p1)
        if (delegateResult == 0) {
            // A missing root or name counts as null and sorts first.
            delegateResult = compareValues(p0.root?.name?.pl, p1.root?.name?.pl)
        }
        return delegateResult
    }
}
