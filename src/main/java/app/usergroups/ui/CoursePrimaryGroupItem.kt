/*
 * Pairs a PrimaryGroupModel with an optional section header, making it a GenericListItem for
 * listing.
 */
package app.usergroups.ui

import app.listing.GenericListItem
import app.listing.GenericListItemSection
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

data class CoursePrimaryGroupItem(
    val group: PrimaryGroupModel,
    override val header: GenericListItemSection?,
) : GenericListItem
