package app.binding

import android.widget.TextView

/**
 * Binding of meeting_item_group_entry.xml, built by hand from its looked-up views.
 */
class GroupEntryBinding(
    val textViewCourseName: TextView,
    val textViewDescription: TextView
)
