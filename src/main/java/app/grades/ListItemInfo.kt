package app.grades

import app.listing.GenericListItem

/**
 * The opened flag is mutable, so it can change in place while the item stays in the list.
 */
data class ListItemInfo(
    val title: String,
    val courseId: String,
    val termId: String,
    val elements: List<Pair<String, String?>>,
    var opened: Boolean = false, // We use it to know when item is opened.
    override val header: Any? = null
) : GenericListItem
