package app.netutil

import app.util.parseWithFormats
import java.io.EOFException
import java.util.Calendar
import okio.Buffer

/**
 * Returns true if the first code points of this buffer contain no control characters other than whitespace.
 */
fun Buffer.isText(): Boolean = try {
    // Only the first 64 bytes are copied and at most 16 code points are checked, so large bodies
    // cost the same as small ones.
    val prefix =
        Buffer().also {
            copyTo(out = it, offset = 0, byteCount = size.coerceAtMost(64))
        }
    (1..16)
        .asSequence()
        .takeWhile { !prefix.exhausted() }
        .map { prefix.readUtf8CodePoint() }
        .all { !Character.isISOControl(it) || Character.isWhitespace(it) }
} catch (e: EOFException) {
    false // Truncated UTF-8 sequence.
}

/**
 * Returns minutes since midnight, e.g. "14:30" gives 14 * 60 + 30 = 870; unparseable input gives
 * 0, the same as midnight.
 */
fun parseTimeOfDay(input: String): Int {
    val time = input.parseWithFormats(listOf("yyyy-MM-dd HH:mm:ss", "HH:mm"))
    var timeOfDay = 0
    if (time != null) {
        timeOfDay += time[Calendar.HOUR_OF_DAY] * 60
        timeOfDay += time[Calendar.MINUTE]
    }
    return timeOfDay
}
