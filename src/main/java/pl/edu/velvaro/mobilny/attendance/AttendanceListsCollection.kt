package pl.edu.velvaro.mobilny.attendance

import attendance.ui.AttendanceListKey
import app.base.TimestampedMap

class AttendanceListsCollection : TimestampedMap<AttendanceListKey, AttendanceListsModel>() {
    /**
     * Behaves exactly like the inherited lookup; it adds no extra condition on the key.
     */
    override fun containsKey(key: AttendanceListKey): Boolean {
        return super.containsKey(key)
    }
}
