/*
 * A list row pairing an attendance list with its optional course unit, class type and section
 * header.
 */
package attendance.ui

import app.listing.GenericListItem
import app.listing.GenericListItemSection
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

class AttendanceListItem(
    val list: AttendanceList,
    val courseUnit: CourseUnit?,
    val classType: LangDict?,
    override val header: GenericListItemSection?
) : GenericListItem {

    /**
     * All four properties take part, so the same list shown under a different header counts as a
     * different item.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttendanceListItem) return false

        if (list != other.list) return false
        if (courseUnit != other.courseUnit) return false
        if (classType != other.classType) return false
        if (header != other.header) return false

        return true
    }

    /**
     * Folds the four field hashes with the usual 31 multiplier, with null fields counting as 0, so
     * items that are equal under equals share a hash.
     */
    override fun hashCode(): Int {
        var result = list.hashCode()
        result = 31 * result + (courseUnit?.hashCode() ?: 0)
        result = 31 * result + (classType?.hashCode() ?: 0)
        result = 31 * result + (header?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The text starts with UserItem, not this class name.
        return "UserItem(" +
            "list=$list, " +
            "courseUnit=$courseUnit, " +
            "classType=$classType, " +
            "header=$header" +
            ")"
    }
}
