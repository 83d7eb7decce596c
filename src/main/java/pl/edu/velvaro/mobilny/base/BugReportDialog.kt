package pl.edu.velvaro.mobilny.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.fragment.app.DialogFragment
import app.base.ActionClickListener

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import pl.poznan.ue.mobilny.R

/**
 * The continuation, when given, receives the typed report on OK, or null if the dialog is
 * cancelled.
 */
class BugReportDialog(val continuation: Continuation<String?>? = null) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = requireActivity().layoutInflater.inflate(R.layout.bug_report, null)

        val dialog = AlertDialog.Builder(requireContext())
                .setView(layout)
                .create()

        // OK hands the typed report on before the dialog closes.
        layout.findViewById<Button>(R.id.ok)
        .setOnClickListener { ActionClickListener(0, this, dialog).onClick(it); dialog.dismiss() }

        return dialog
    }

    // Called when back button, the swipe gesture or tapping outside of dialog was detected
    override fun onCancel(dialog: DialogInterface) {
        // A continuation can be resumed once, so a second cancel would throw; runCatching swallows
        // that.
        runCatching { continuation?.resume(null) }
    }

}
