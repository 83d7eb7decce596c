/*
 * Shows a date picker from the grade-editing fragment, suspends until the dialog resumes the
 * coroutine, and passes the chosen date, formatted by formatIso, to the callback.
 */
package app.grades

import app.util.formatIso
import app.util.parseWithFormats
import pl.edu.velvaro.mobilny.apputils.AsyncDatePickerFragment
import pl.edu.velvaro.mobilny.protocols.EditGradesFragment
import java.util.Calendar
import kotlin.coroutines.suspendCoroutine

suspend inline fun EditGradesFragment.showDatePicker(initialDate: String?, callback: (String?) -> Unit) {

	val existingDate = initialDate?.parseWithFormats(listOf("yyyy-MM-dd"))

	// Falls back to the previously set date when the picker fails
	val selectedDate: Calendar? = try {
		val fragmentManager = activityFragmentManager
		// The dialog holds the continuation, resumes it with its result, and starts on the parsed
		// initial date.
		suspendCoroutine {
			AsyncDatePickerFragment().apply {
				continuation = it
				this.selectedDate = existingDate
			}.show(fragmentManager, "datePickerDialog")
		}
	} catch (ex: Throwable) {
		existingDate
	}
	callback(selectedDate?.let { it.time.formatIso() })
}
