/*
 * Places timetable entry views inside a RelativeLayout, mapping each entry's start and end times
 * to vertical positions through an ElementTimeline. relayout rebuilds the timeline and re-adds
 * every element from conflictColumns as a child. It then makes two passes: the first decides, for
 * each group, whether its entries sit in side-by-side columns or are stacked at full width, and
 * raises timeline slots for the height they need. The second pass gives each entry its frame.
 * Callers set startHour, endHour, eventGroups and conflictColumns before relayout runs, and
 * onLayout triggers it when the width changes.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.grades.layout.CalculatedElement
import app.grades.layout.ElementTimeline
import app.grades.layout.GroupLayout
import app.grades.layout.HourBuckets
import app.util.AppLogger
import pl.poznan.ue.mobilny.R
import timetable2.FrameMeasurable
import timetable2.TimetableActivityView
import kotlin.math.max

class TimetableEntriesLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs, 0) {
	var startHour: Int = 0
	var endHour: Int = 0
	var eventGroups: HourBuckets? = null
	var timeScale: ElementTimeline? = null
	var lastHeight: Int = 0
	var maxColumnsCache: Int? = null
	/**
	 * Groups of overlapping entries; relayout lays out each group either in side-by-side columns
	 * or stacked at full width.
	 */
	var conflictColumns: List<ConflictColumn> = listOf()

	var intervalsCount: Int
	var intervalHeight: Float
	var hoursBefore: Int
	var hoursAfter: Int
	var minEndHour: Int? = null
	var maxStartHour: Int? = null

	/**
	 * Holds per-group results that the first pass of relayout writes and the second pass reads:
	 * column width, summed stacked height, and whether the group spans the whole width.
	 */
	class ConflictColumn(val conflict: GroupLayout) {
		var width: Float = 0f
		var height: Float = 0f
		var fullWidth: Boolean = false
	}

	init {
		val a = context.theme.obtainStyledAttributes(attrs, R.styleable.timetableEntriesLayout, 0, 0)
		intervalsCount = a.getInt(3, 4)
		intervalHeight = a.getDimension(2, context.resources.getDimension(R.dimen.dp24))
		hoursBefore = a.getInt(1, 1)
		hoursAfter = a.getInt(0, 1)
		// A value of -1 is the fallback when the attribute is absent, and it is stored as null.
		val minEndHourTmp = a.getInt(5, -1)
		minEndHour = if (minEndHourTmp == -1) null else minEndHourTmp
		val maxStartHourTmp = a.getInt(4, -1)
		maxStartHour = if (maxStartHourTmp == -1) null else maxStartHourTmp
	}

	/**
	 * Gives how many sample-width columns fit in the content width, floored and never below 1;
	 * e.g. 1000 px of content and a 300 px sample entry give 3. The value is cached until relayout
	 * clears it.
	 */
	private val maxColumns: Int
		get() {
			if (maxColumnsCache == null) {
				val currentWidth = max(0, width - paddingStart - paddingEnd).toFloat()
				// measure a sample entry once to learn the narrowest usable column width
				if (TimetableActivityView.cachedWidth == null) {
					val sampleView = TimetableActivityView(context)
					sampleView.binding.textViewTime.text = "00:00-00:00:00"
					sampleView.measure(
							MeasureSpec.makeMeasureSpec(1073741823, MeasureSpec.AT_MOST),
							MeasureSpec.makeMeasureSpec(1073741823, MeasureSpec.AT_MOST)
					)
					// The width is stored on TimetableActivityView, so the sample is measured only
					// while that value is null.
					TimetableActivityView.cachedWidth = sampleView.measuredWidth
				}
				val oneColumnWidth = TimetableActivityView.cachedWidth!!
				maxColumnsCache = max(1, (currentWidth / max(1, oneColumnWidth)).toInt())
			}
			return maxColumnsCache!!
		}

	fun relayout() {
		maxColumnsCache = null
		timeScale = ElementTimeline(intervalHeight, startHour, endHour, intervalsCount)

		// Each pass works on a new list built from hourBuckets, so the removeAt calls below do not
		// shrink hourBuckets itself.
		eventGroups?.let { it.bucketList = it.hourBuckets.toMutableList() }

		removeAllViews()
		val elements = mutableListOf<CalculatedElement>()
		conflictColumns.forEach { elements += it.conflict.elements }
		// Every group's entry views become children again, because removeAllViews dropped them.
		elements.map { it.element }.filterIsInstance<View>().forEach { addView(it) }

		this.conflictColumns.forEach { conflictColumn ->
			val columns = conflictColumn.conflict.columnCount
			val bigEnough = columns > maxColumns
			// A group is stacked full width when it has more columns than fit, or when any entry's
			// time span is shorter than the content height it needs at that column width.
			conflictColumn.fullWidth = bigEnough || conflictColumn.conflict.elements.map { it.element }.any {
				if (it is FrameMeasurable) {
					(timeScale?.valueAt(it.endDate) ?: 0f) - (timeScale?.valueAt(it.startDate) ?: 0f) <
							it.measureHeight(computeColumnWidth(columns))
				} else {
					false
				}
			}

			if (!conflictColumn.fullWidth) {
				conflictColumn.width = computeColumnWidth(columns)
				conflictColumn.conflict.elements.map { it.element }.forEach {
					if (it is FrameMeasurable) {
						val height = (timeScale?.valueAt(it.endDate) ?: 0f) - (timeScale?.valueAt(it.startDate) ?: 0f)
						// Column entries raise the timeline only by their own time span, so their
						// spacing stays as the times give it.
						timeScale?.raiseSlots(height, it.startDate, it.endDate)
					}
				}
			} else {
				conflictColumn.width = computeColumnWidth(1)
				val start = conflictColumn.conflict.start
				val end = conflictColumn.conflict.end

				// Merges the buckets covering the group's minutes into the first of them. endIndex
				// falls back to the last bucket when no bucket ends at or after the group's end.
				eventGroups?.bucketList?.let { hourBuckets ->
					val startIndex = hourBuckets.indexOfFirst { it.endMinute > start }
					var endIndex = hourBuckets.indexOfFirst { it.endMinute >= end }
					if (endIndex == -1) {
						endIndex = hourBuckets.size - 1
					}

					if (startIndex != -1) {
						// Runs endIndex - startIndex times; e.g. with startIndex 2 and endIndex 5,
						// the buckets at indices 3, 4 and 5 are folded into index 2.
						for (i in startIndex until endIndex) {
							// each merge removes the following bucket, so the next one is always at startIndex + 1
							val b1 = hourBuckets[startIndex]
							val b2 = hourBuckets[startIndex + 1]
							b1.startMinutes.addAll(b2.startMinutes)
							hourBuckets.removeAt(startIndex + 1)
							AppLogger.log(HourBuckets::class.simpleName ?: "", "merge at index $startIndex", false)
						}
					}
				}

				// The stacked height is the sum of each entry's height at full content width, and
				// the timeline is raised to fit it between start and end.
				conflictColumn.height = 0f
				conflictColumn.conflict.elements.map { it.element }.filterIsInstance<FrameMeasurable>()
						.forEach { conflictColumn.height += it.measureHeight(conflictColumn.width) }
				timeScale?.raiseSlots(conflictColumn.height, start, end)
			}
		}

		this.conflictColumns.forEach { conflictColumn ->
			val conflict = conflictColumn.conflict
			if (conflictColumn.fullWidth) {
				var prevY = timeScale?.valueAt(conflict.start) ?: 0f
				val conflictTimeHeight = (timeScale?.valueAt(conflict.end) ?: 0f) - prevY
				// Stretches entries so the stack fills the group's time span but never shrinks
				// them; e.g. a span of 200 with a stack of 100 gives scale 2, while a stack of 300
				// keeps scale 1.
				val scale = max(conflictTimeHeight / conflictColumn.height, 1f)

				conflict.elements.forEach {
					val el = it.element
					if (el is FrameMeasurable) {
						val fixedHeight = el.measureHeight(conflictColumn.width) * scale
						el.setFrame(RectF(0f, prevY, conflictColumn.width, prevY + fixedHeight))
						prevY += fixedHeight
					}
				}
			} else {
				val columnOffset = conflictColumn.width

				conflict.elements.forEach { calculatedElement ->
					val el = calculatedElement.element
					if (el is FrameMeasurable) {
						val startY = timeScale?.valueAt(el.startDate)
						val endY = timeScale?.valueAt(el.endDate)

						// column is 1-based: a width of 100 and column 3 give x from 200 to 300.
						val xStart = (columnOffset + 0f) * (calculatedElement.column - 1)
						val xEnd = xStart + columnOffset

						el.setFrame(RectF(xStart, startY ?: 0f, xEnd, endY ?: 0f))
					}
				}
			}
		}

		val params = layoutParams
		// The view height is the timeline position of endHour, the same value onMeasure forces.
		params.height = timeScale?.valueAt(endHour)?.toInt() ?: 0
		layoutParams = params
		requestLayout()
	}

	/**
	 * Splits the content width evenly, with at least 1 px per column; e.g. 900 px over 3 columns
	 * gives 300. off is always 0.
	 */
	fun computeColumnWidth(columns: Int): Float {
		val totalWidth = width + 0f
		val off = 0f
		return max(1f, max(0f, totalWidth - paddingStart - paddingEnd) / columns - off)
	}

	public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		super.onLayout(changed, l, t, r, b)
		val h = r - l
		// Calls relayout only when r - l changes and is non-zero, so the requestLayout inside
		// relayout does not set off another pass at the same size.
		if (lastHeight != h) {
			lastHeight = h
			if (h != 0) {
				relayout()
			}
		}
	}

	public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// The height is always exact, taken from the timeline; it is 0 until relayout has created
		// timeScale.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(timeScale?.valueAt(endHour)?.toInt() ?: 0, MeasureSpec.EXACTLY))
	}
}
