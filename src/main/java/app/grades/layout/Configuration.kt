/*
 * Holds optional default bounds and hour margins before and after, with defaults.
 */
package app.grades.layout

data class Configuration(
	val defaultStart: Int? = null,
	val defaultEnd: Int? = null,
	val hoursBefore: Int = 1,
	val hoursAfter: Int = 1,
	val maxHoursBefore: Int = 0,
	val maxHoursAfter: Int = 3
)
