/*
 * List item holding a list of per-mode attendance counts; its header defaults to null.
 */
package attendance.ui

import app.listing.GenericListItem
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

data class StatsItem(
        val statSource: List<Map<AttendanceMode, Int>>,
        override val header: Any? = null
) : GenericListItem
