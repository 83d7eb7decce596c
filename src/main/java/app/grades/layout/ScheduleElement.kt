/*
 * A schedule item with start and end values; overlaps uses inclusive ranges and counts a missing
 * bound as overlapping.
 */
package app.grades.layout

interface ScheduleElement : Comparable<ScheduleElement> {

	fun overlaps(start: Int?, end: Int?): Boolean {
		if (start == null || end == null) return true
		return (start in startDate..endDate
				|| end in startDate..endDate
				|| startDate in start..end
				|| endDate in start..end)
	}

	val startDate: Int
	val endDate: Int
}
