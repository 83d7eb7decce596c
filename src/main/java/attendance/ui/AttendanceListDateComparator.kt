/*
 * Orders attendance lists by ascending date, using compareValues on their date fields.
 */
package attendance.ui

import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

class AttendanceListDateComparator : Comparator<AttendanceList> {
    override fun compare(list1: AttendanceList, list2: AttendanceList): Int {
        return compareValues(list1.date, list2.date)
    }
}
