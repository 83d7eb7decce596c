/*
 * Describes a room with its building, capacity and attributes, stamped with its creation time by
 * default, and sorts rooms by number: empty numbers first, then by leading digits, then as text.
 */
package pl.edu.velvaro.mobilny.entities.geo

import java.io.Serializable


import app.base.Timestamped

data class Room(
        var id: String? = null,
        var number: String? = null,
        var building: Building? = null,
        var capacity: Int? = null,
        var attributes: List<RoomAttribute>? = null,
        override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Comparable<Room>, Timestamped {
    override operator fun compareTo(other: Room): Int {
        val thisNumber = number
        val otherNumber = other.number
        if (thisNumber.isNullOrEmpty()) {
            if (otherNumber.isNullOrEmpty()) return 0
        }
        if (thisNumber.isNullOrEmpty()) return -1
        if (otherNumber.isNullOrEmpty()) return +1

        // Compare by leading digits first, fall back to plain text order
        val thisInt = thisNumber.leadingNumber()
        val otherInt = otherNumber.leadingNumber()
        if (thisInt != null && otherInt != null) {
            // For example, "9" against "10" gives 9 - 10 = -1, unlike text order; both values are
            // non-negative, so the difference cannot overflow.
            if (thisInt != otherInt) return thisInt - otherInt
        }
        return thisNumber.compareTo(otherNumber)
    }

    private fun String.leadingNumber(): Int? {
        return try {
            "^\\d*".toRegex().find(this)?.groups?.get(0)?.value?.toInt()
        } catch (err: Throwable) {
            // A number with no leading digit gives an empty match whose toInt throws, as do too
            // many digits, so both cases end as null.
            null
        }
    }
}
