package app.binding

import android.widget.ListView

/**
 * Holds the list of fragment_group.xml: the group page, its header and participants.
 */
class ListBinding(
    val root: ListView,
    val listView: ListView
)
