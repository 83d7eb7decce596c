package pl.edu.velvaro.mobilny.apputils

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import app.util.DatePickCancelledException
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Asks for a date, starting at [selectedDate] (today when unset); the continuation gets the picked
 * day, or a [DatePickCancelledException] when the dialog is cancelled.
 */
class AsyncDatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    var continuation: Continuation<Calendar>? = null
    var selectedDate: Calendar? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val date = selectedDate ?: Calendar.getInstance()
        return DatePickerDialog(
            requireContext(), this,
            date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH]
        )
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val date = Calendar.getInstance().apply { set(year, month, dayOfMonth) }
        // The continuation may resume only once, so a second answer is dropped.
        runCatching { continuation?.resume(date) }
        continuation = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        runCatching { continuation?.resumeWithException(DatePickCancelledException()) }
        continuation = null
    }
}
