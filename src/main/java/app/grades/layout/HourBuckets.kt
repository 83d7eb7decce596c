package app.grades.layout

class HourBuckets(minuteRangeStart: Int, minuteRangeEnd: Int) {

	class HourBucket(firstMinute: Int) {
		val startMinutes = arrayListOf(firstMinute)

		val endMinute: Int
			get() {
				// An empty bucket ends at minute 60.
				return (startMinutes.lastOrNull() ?: 0) + 60
			}
	}

	val hourBuckets: ArrayList<HourBucket> = ArrayList()
	var bucketList: MutableList<HourBucket> = hourBuckets

	init {
		// one bucket per hour, starting at the full hour before minuteRangeStart
		var cur = (minuteRangeStart) / 60 * 60
		while (cur < minuteRangeEnd) {
			hourBuckets.add(HourBucket(cur))
			cur += 60
		}
	}

}
