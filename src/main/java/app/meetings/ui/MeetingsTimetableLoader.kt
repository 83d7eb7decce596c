/*
 * Loads meeting dates for a span of days by splitting it into chunks of at most seven days. Each
 * chunk is requested concurrently in the given scope, and the merged results are sorted by start
 * time.
 */
package app.meetings.ui

import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getMeetingCalendarTimetable
import app.util.formatIso

/**
[days] number of days to load, counted from [start]
 */
class MeetingsTimetableLoader(
  private val days: Int,
  private val start: Calendar,
  private val user: UserIdHolder
) {
  class StartTimeComparator : Comparator<MeetingDate> {
    override fun compare(a: MeetingDate, b: MeetingDate) = compareValues(a.startTime, b.startTime)
  }

  // Requests the timetable in parallel chunks of at most seven days each
  suspend fun load(scope: CoroutineScope): List<MeetingDate> =
    (0..(days - 1) / 7).let { weeks ->
      weeks.map {
        (start.clone() as Calendar).apply { add(Calendar.DATE, it * 7) } to minOf(days - it * 7, 7)
      }.map { (beginning, range) ->
        scope.async {
          // With days = 10 there are two calls: one from start for 7 days, and one from start plus
          // 7 days for 3 days.
          getMeetingCalendarTimetable(user.userId, beginning.time.formatIso(), range)
        }
      }.awaitAll().flatten().sortedWith(StartTimeComparator())
    }
}
