/*
 * Wraps a user model as a list item with an optional header.
 */
package app.usergroups.ui

import app.config.UserModel
import app.listing.GenericListItem

data class SelectedUserItem(
        val model: UserModel,
        override val header: Any? = null
) : GenericListItem
