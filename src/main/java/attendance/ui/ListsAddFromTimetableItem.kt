/*
 * List entry tied to a GroupId, whose header is null unless given.
 */
package attendance.ui

import app.listing.GenericListItem

data class ListsAddFromTimetableItem(val groupId: GroupId, override val header: Any? = null) : GenericListItem
