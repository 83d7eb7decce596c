package pl.edu.velvaro.mobilny.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.fragment.app.DialogFragment

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import pl.poznan.ue.mobilny.R

/**
 * The continuation, when given, receives null only if the dialog is cancelled; dismissing through
 * the OK button never resumes it.
 */
class BugReportDialog(private val continuation: Continuation<String?>? = null) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = requireActivity().layoutInflater.inflate(R.layout.bug_report, null)

        val dialog = AlertDialog.Builder(requireContext())
                .setView(layout)
                .create()

        layout.findViewById<Button>(R.id.ok)
        .setOnClickListener { dialog.dismiss() }

        return dialog
    }

    // Called when back button, the swipe gesture or tapping outside of dialog was detected
    override fun onCancel(dialog: DialogInterface) {
        // A continuation can be resumed once, so a second cancel would throw; runCatching swallows
        // that.
        runCatching { continuation?.resume(null) }
    }

}
