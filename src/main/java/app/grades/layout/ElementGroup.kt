/*
 * Gathers schedule elements starting from one, with a fixed start and an extendable end.
 */
package app.grades.layout

class ElementGroup(element: ScheduleElement) {
	val start: Int = element.startDate
	var end: Int = element.endDate
	val elements: ArrayList<ScheduleElement> = ArrayList()

	init {
		elements.add(element)
	}
}
