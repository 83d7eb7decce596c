/*
 * A list item for one typed email address; its header is always null.
 */
package app.usergroups.ui

import app.listing.GenericListItem

data class SelectedEmailItem(
    val email: String,
    override val header: Nothing? = null,
) : GenericListItem
