/*
 * Wraps a GroupData as a list item that never has a header.
 */
package app.meetings

import groups.GroupData
import app.listing.GenericListItem

data class CartMeetingCourseItem(
        val content: GroupData
): GenericListItem {
    override val header: Nothing? get() = null
}
