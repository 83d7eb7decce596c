/*
 * A timetable row that shows a titled separator, tagged with ItemType.SEPARATOR.
 */
package app.meetings.ui

data class SeparatorItem(val title: String) : MeetingsTimetableItem(ItemType.SEPARATOR) {
  override fun toString() = "MeetingsTimetableListItemSeparator(title=$title)"
}
