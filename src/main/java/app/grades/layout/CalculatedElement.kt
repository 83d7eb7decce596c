/*
 * Pairs a schedule element with the column it was placed in.
 */
package app.grades.layout

data class CalculatedElement(val element: ScheduleElement, val column: Int)
