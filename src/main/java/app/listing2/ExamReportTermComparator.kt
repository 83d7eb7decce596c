/*
 * Compares exam reports by term alone, and both items are cast to ExamReport.
 */
package app.listing2

import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

// Orders by term order key, newest term first
class ExamReportTermComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val o2TermOrderKey = (o2 as ExamReport).courseEdition?.term?.orderKey
        val o1TermOrderKey = (o1 as ExamReport).courseEdition?.term?.orderKey
        // The swapped arguments give descending order: keys 2 and 7 put 7 first, and null keys
        // sort last.
        return compareValues(o2TermOrderKey, o1TermOrderKey)
    }
}
