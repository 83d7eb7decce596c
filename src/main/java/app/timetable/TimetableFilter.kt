/*
 * Five views of the timetable: two single days and three weeks.
 */
package app.timetable

enum class TimetableFilter {
  TODAY,
  TOMORROW,
  WEEK,
  NEXT_WEEK,
  SELECTED_WEEK,
}
