/*
 * A timestamped map of attendance list models keyed by group. Its containsKey override only
 * delegates to the parent.
 */
package pl.edu.velvaro.mobilny.attendance

import attendance.ui.GroupId
import app.base.TimestampedMap

class AttendanceListsCollection : TimestampedMap<GroupId, AttendanceListsModel>() {
    override fun containsKey(key: GroupId): Boolean {
        return super.containsKey(key)
    }
}
