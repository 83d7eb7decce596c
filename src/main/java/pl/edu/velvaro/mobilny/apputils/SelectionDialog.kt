/*
 * Single-choice list for coroutines: keys are what the user sees and values what the continuation
 * receives, paired by position.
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
 * Shows [keys] as a list under [message]; the continuation gets the value at the picked
 * position, or null when the dialog is cancelled.
 */
class SelectionDialog(
    private val continuation: Continuation<String?>? = null,
    private val message: String = "",
    private val keys: Array<String> = emptyArray(),
    private val values: Array<String> = emptyArray()
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A tap past the end of values, such as the third of three keys with only two values,
        // resumes with null.
        val builder = AlertDialog.Builder(requireContext())
            .setItems(keys) { _, which -> runCatching { continuation?.resume(values.getOrNull(which)) } }
        // An empty message leaves the dialog without a title.
        if (message.isNotEmpty()) builder.setTitle(message)
        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        runCatching { continuation?.resume(null) }
    }
}
