/*
 * Orders course units by their course name as returned by getLangString, comparing the two strings
 * with compareValues.
 */
package app.meetings

import util.getLangString
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

class CourseNameComparator : Comparator<CourseUnit> {
    override fun compare(o1: CourseUnit, o2: CourseUnit): Int {
        val c1Name = o1.courseName.getLangString()
        val c2Name = o2.courseName.getLangString()
        return compareValues(c1Name, c2Name)
    }
}
