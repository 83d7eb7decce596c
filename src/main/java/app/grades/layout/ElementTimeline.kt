/*
 * Divides a minute range into equal slots, each holding a value. Callers raise slots over time
 * spans, then read the accumulated value at any minute. raiseSlots changes slot values and drops
 * the cached running totals. summedValues rebuilds those totals lazily, and valueAt reads them and
 * adds part of the next slot.
 */
package app.grades.layout

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class ElementTimeline(
	initialValue: Float,
	minuteRangeStart: Int,
	minuteRangeEnd: Int,
	val slotMinutes: Int
) {
	val slotsPerHour = 60 / slotMinutes

	val startTime: Int
	val endTime = minuteRangeEnd / 60 * 60

	init {
		// start at the last slot boundary before minuteRangeStart
		var time = minuteRangeStart / 60 * 60
		while (time + slotsPerHour < minuteRangeStart) {
			time += slotsPerHour
		}
		startTime = time
	}

	val slots: ArrayList<Segment> = ArrayList()

	init {
		var time = startTime
		while (time < endTime) {
			slots.add(Segment(initialValue))
			time += slotsPerHour
		}
	}

	class Segment(
		var value: Float = 0F
	)

	private var summedValuesCache: List<Float>? = null

	/**
	 * Running totals of the slot values: for example, slot values [1, 2, 3] give [1, 3, 6]. They
	 * are computed once and reused until raiseSlots changes a slot.
	 */
	val summedValues: List<Float>
		get() {
			if (summedValuesCache == null) {
				val sum = slots.map { it.value }.toMutableList()
				for (i in 1 until sum.size) {
					sum[i] = sum[i - 1] + sum[i]
				}
				summedValuesCache = sum
			}

			return summedValuesCache!!
		}

	fun raiseSlots(score: Float, start: Int, end: Int) {
		val valueStart: Float = max(start - startTime, 0).toFloat() / slotsPerHour
		val valueEnd: Float = max(end - startTime, 0).toFloat() / slotsPerHour

		val indexStart = floor(valueStart).toInt()
		val indexEnd = ceil(valueEnd).toInt()

		val duration = end - start
		if (duration <= 0) return

		// Score per slot unit: with slotsPerHour 4, a score of 2 over 8 minutes gives 2 / (8 / 4)
		// = 1 for each covered slot.
		val value = score / (duration / slotsPerHour.toFloat())

		for (i in (indexStart until min(indexEnd, slots.size))) {
			val dif = when {
				// Slots only rise here, so overlapping spans keep the highest value.
				slots[i].value < value -> {
					val dif = value - slots[i].value
					slots[i].value = value
					dif
				}
				else -> {
					0F
				}
			}

			if (dif != 0F) {
				summedValuesCache = null
			}
		}
	}

	/**
	 * Summed slot values up to [minute], with the current slot counted proportionally.
	 */
	fun valueAt(minute: Int): Float {
		val height = if (minute - startTime < 0) {
			0F
		} else {
			val startAfterLastFullSlot = (minute - startTime) % slotsPerHour
			// Index of the last fully passed slot. With slotsPerHour 4 and an offset of 6, index
			// is 0, and half of slot 1's value is added.
			val index = (floor((minute - startTime) / slotsPerHour.toFloat()) - 1).toInt()

			val startPosition = if (index < 0) {
				0F
			} else if (index < summedValues.size) {
				summedValues[index]
			} else {
				// minute > endTime
				summedValues.lastOrNull() ?: 0F
			}

			val partialHeight = if (index < -1 || index + 1 >= slots.size) {
				0F
			} else {
				startAfterLastFullSlot / slotsPerHour.toFloat() * slots[index + 1].value
			}

			startPosition + partialHeight
		}
		return height
	}
}
