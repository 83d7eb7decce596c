/*
 * Wraps an attendance list as a generic list row with an optional section header.
 */
package attendance.ui

import app.listing.GenericListItem
import app.listing.GenericListItemSection
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

data class ListsItem(
  val list: AttendanceList,
  override val header: GenericListItemSection?
) : GenericListItem
