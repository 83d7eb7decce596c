/*
 * List entry carrying a group's course unit and class type, either of which may be null.
 */
package attendance.ui

import app.listing.GenericListItem
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

data class ListsHeaderItem(
    val courseUnit: CourseUnit?,
    val groupId: GroupId,
    val classType: LangDict?,
    override val header: Any? = null
) : GenericListItem
