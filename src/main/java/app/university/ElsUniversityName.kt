/*
 * Holds a university name split over three display lines, with defaults.
 */
package app.university

data class ElsUniversityName(

	val line1: String = "Uniwersytet Ekonomiczny",
	val line2: String = "w Poznaniu",
	val line3: String = ""
)
