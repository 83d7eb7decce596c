/*
 * Lists names, resumes the continuation with the id at the tapped position, and with null on
 * cancel.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Lists the device's calendars by [names]; the continuation gets the id of the picked one, or null
 * when the dialog is cancelled.
 */
class CalendarSelectionDialog(
    val continuation: Continuation<String?>? = null,
    private val names: Array<String> = emptyArray(),
    val ids: Array<String> = emptyArray()
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // names and ids are paired by position. If ids is shorter, for example three names and two
        // ids, tapping the third resumes with null, as a cancel does.
        return AlertDialog.Builder(requireContext())
            .setItems(names) { _, which -> runCatching { continuation?.resume(ids.getOrNull(which)) } }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        runCatching { continuation?.resume(null) }
    }
}
