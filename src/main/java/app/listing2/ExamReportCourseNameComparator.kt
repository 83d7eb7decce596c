/*
 * Breaks base-comparator ties by course name as resolved by getLangString. Tied items are cast to
 * ExamReport.
 */
package app.listing2

import util.getLangString
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

class ExamReportCourseNameComparator<T>(private val baseComparator: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        var result = baseComparator.compare(o1, o2)
        if (result == 0) {
            val o1CourseName = getLangString((o1 as ExamReport).courseEdition?.courseName)
            val o2CourseName = getLangString((o2 as ExamReport).courseEdition?.courseName)
            // A null result sorts before any string, and the other results compare
            // case-sensitively.
            result = compareValues(o1CourseName, o2CourseName)
        }
        return result
    }
}
