/*
 * Suspend-friendly yes/no question. The continuation and message come through the constructor, and
 * each button or a cancel resumes the continuation with a Boolean.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import pl.poznan.ue.mobilny.R

/**
 * Asks the user to confirm [message]; the continuation gets true for yes, false for no or when the
 * dialog is cancelled.
 */
class AsyncPermissionPickerFragment(
    private val continuation: Continuation<Boolean>? = null,
    private val message: String = ""
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each runCatching swallows the error of a second resume on the continuation.
        return AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(R.string.yes) { _, _ -> runCatching { continuation?.resume(true) } }
            .setNegativeButton(R.string.no) { _, _ -> runCatching { continuation?.resume(false) } }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        // A back press or an outside touch counts as no, the same as the negative button.
        runCatching { continuation?.resume(false) }
    }
}
