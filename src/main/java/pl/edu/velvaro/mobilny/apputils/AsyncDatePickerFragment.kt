/*
 * Set continuation, and selectedDate to open on another day, before the dialog is created, because
 * onCreateDialog reads them there.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.util.DatePickCancelledException
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A date picker opened at today; the continuation gets the picked day, or a
 * DatePickCancelledException when the dialog is cancelled.
 */
class AsyncDatePickerFragment : DialogFragment() {
    /**
     * Both callbacks resume through a safe call, so a null continuation drops the result.
     */
    var continuation: Continuation<Calendar>? = null
    var selectedDate: Calendar? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = selectedDate ?: Calendar.getInstance()
        return DatePickerDialog(requireContext(), { _, year, month, day ->
            runCatching {
                // The month is zero-based in both DatePickerDialog and Calendar.set. Hour and
                // minute stay at the current time, so a day picked at 14:20 comes back as that day
                // at 14:20.
                continuation?.resume(Calendar.getInstance().apply { set(year, month, day) })
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
    }

    override fun onCancel(dialog: DialogInterface) {
        // runCatching swallows the error that a second resume of the same continuation would
        // raise.
        runCatching { continuation?.resumeWithException(DatePickCancelledException()) }
    }
}
