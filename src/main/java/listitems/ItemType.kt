/*
 * Lets the list tell heading rows from class rows through TimetableListItem.type.
 */
package listitems

/**
 * Kinds of rows in a staff member's timetable list.
 */
enum class ItemType {
    SEPARATOR,
    ACTIVITY
}
