/*
 * List item that pairs one user with their count for each attendance mode; its header defaults to
 * null.
 */
package attendance.ui

import app.config.UserModel
import app.listing.GenericListItem
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

data class SummaryItem(
        val user: UserModel,
        val attendanceSummary: Map<AttendanceMode, Int>,
        override val header: Any? = null
) : GenericListItem
