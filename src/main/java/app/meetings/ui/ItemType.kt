/*
 * Kinds of rows in the meetings timetable list; the adapter maps each kind to a view type.
 */
package app.meetings.ui

enum class ItemType {
  SEPARATOR,
  MEETING
}
