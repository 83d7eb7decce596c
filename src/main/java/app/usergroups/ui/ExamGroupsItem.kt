/*
 * Same shape as CoursePrimaryGroupItem: a PrimaryGroupModel plus optional header, but as a
 * separate GenericListItem type.
 */
package app.usergroups.ui

import app.listing.GenericListItem
import app.listing.GenericListItemSection
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

data class ExamGroupsItem(
    val group: PrimaryGroupModel,
    override val header: GenericListItemSection?,
) : GenericListItem
