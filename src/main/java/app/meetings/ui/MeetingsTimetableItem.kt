/*
 * Sealed base for timetable rows: each row carries its ItemType, and its header is always null.
 */
package app.meetings.ui

import app.listing.GenericListItem

sealed class MeetingsTimetableItem(val itemType: ItemType) : GenericListItem {
  final override val header = null
}
