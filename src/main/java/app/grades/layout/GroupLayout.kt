/*
 * Assigns each element of a group to a column, numbered from 1. It reuses the first column whose
 * latest end is at or before the element's start, and otherwise opens a new column.
 */
package app.grades.layout

class GroupLayout(group: ElementGroup) {
	val start: Int = group.start
	val end: Int = group.end
	val elements: ArrayList<CalculatedElement> = ArrayList()
	val columnCount: Int

	init {
		val endDate = ArrayList<Int>()

		for (elememt in group.elements) {
			val start = elememt.startDate
			val end = elememt.endDate

			val index = endDate.indexOfFirst { it <= start }
			if (index != -1) {
				endDate[index] = end
			} else {
				endDate.add(end)
			}
			// columns are numbered from 1
			elements.add(CalculatedElement(elememt, if (index != -1) index + 1 else endDate.size))
		}
		columnCount = endDate.size
	}
}
