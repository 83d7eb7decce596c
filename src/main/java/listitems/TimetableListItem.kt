package listitems

/**
 * One row of a staff member's timetable list: a day or time separator, or a class.
 */
abstract class TimetableListItem(val type: ItemType)
