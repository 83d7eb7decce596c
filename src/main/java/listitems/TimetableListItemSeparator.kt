package listitems

/**
 * A heading row, such as a weekday or a time range.
 */
class TimetableListItemSeparator(val text: String) : TimetableListItem(ItemType.SEPARATOR)
