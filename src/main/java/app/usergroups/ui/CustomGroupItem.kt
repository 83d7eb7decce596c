/*
 * Wraps a CustomGroup as a GenericListItem; the only public constructor supplies a null section
 * header.
 */
package app.usergroups.ui

import app.listing.GenericListItem
import app.listing.GenericListItemSection
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup

data class CustomGroupItem private constructor(
    val group: CustomGroup,
    override val header: GenericListItemSection?,
) : GenericListItem {
    constructor(group: CustomGroup) : this(group, null)
}
