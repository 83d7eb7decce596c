/*
 * Precomputes, for each hour bucket, the vertical positions of its start, its end and, for buckets
 * with a single start, evenly spaced marks inside it. Every position comes from mapping minutes
 * through hoursMap.valueAt. currentTimeY maps the present wall-clock minute the same way.
 */
package app.hours

import app.grades.layout.ElementTimeline
import app.grades.layout.HourBuckets
import java.util.Calendar
import java.util.TimeZone

class HoursLayout(val hoursMap: ElementTimeline, hoursOrganizer: HourBuckets) {
    data class Entry(
        val hour: HourBuckets.HourBucket,
        val startY: Float,
        val endY: Float,
        val midPoints: List<Float>
    )

    val entries: List<Entry>

    init {
        entries = hoursOrganizer.bucketList.map { hour ->
            val startY = hoursMap.valueAt(hour.startMinutes.firstOrNull() ?: 0)
            val endY = hoursMap.valueAt(hour.endMinute)
            val midPoints = run {
                if (hour.startMinutes.size != 1) return@run emptyList()
                if (hoursMap.slotMinutes < 2) return@run emptyList()

                // This is integer division: slotMinutes 4 gives 15, so marks fall at start+15, +30
                // and +45, because the let term below always yields 0.
                val offs = 60 / hoursMap.slotMinutes
                buildList {
                    var off = hour.startMinutes.firstOrNull() ?: 0
                    var i = 0
                    while (i < hoursMap.slotMinutes - 1) {
                        off += offs + 1.let { if (it > 2) i else 0 }
                        add(hoursMap.valueAt(off))
                        i++
                    }
                }
            }
            Entry(hour, startY, endY, midPoints)
        }
    }

    /**
     * Reads the clock in the Europe/Warsaw zone whatever the device zone is, so 13:45 becomes
     * minute 825.
     */
    fun currentTimeY(): Float =
        Calendar.getInstance(TimeZone.getTimeZone("Europe/Warsaw")).let { h ->
            val m = h.get(Calendar.HOUR_OF_DAY) * 60 + h.get(Calendar.MINUTE)
            hoursMap.valueAt(m)
        }
}
