/*
 * Turns a time dialog into a suspend-friendly call. Set continuation before the dialog is created;
 * onCreateDialog reads only the current clock and the 24-hour setting.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import androidx.fragment.app.DialogFragment
import app.util.DatePickCancelledException
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A time picker opened at the current time; the continuation gets the picked hour and minute, or a
 * DatePickCancelledException when the dialog is cancelled.
 */
class AsyncTimePickerFragment : DialogFragment() {
    var continuation: Continuation<Pair<Int, Int>>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = Calendar.getInstance()
        // hour is always 0 to 23, whichever clock the device uses; the 24-hour flag only changes
        // the dial, so 2:30 PM arrives as 14 to 30.
        return TimePickerDialog(requireContext(), { _, hour, minute ->
            runCatching { continuation?.resume(hour to minute) }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(requireContext()))
    }

    override fun onCancel(dialog: DialogInterface) {
        // It reuses the date picker's cancellation exception, so callers of both pickers can catch
        // one type.
        runCatching { continuation?.resumeWithException(DatePickCancelledException()) }
    }
}
