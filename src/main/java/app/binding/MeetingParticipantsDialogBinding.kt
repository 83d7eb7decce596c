/*
 * Inflates or wraps the rejection dialog body, exposing a DropdownView of reasons and the comment
 * EditText; inflate always passes through bind.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import pl.edu.velvaro.mobilny.base.components.DropdownView
import pl.poznan.ue.mobilny.R

/**
 * Binding of meeting_participants_dialog.xml: the reason and comment of a rejection.
 */
class MeetingParticipantsDialogBinding(
    val root: LinearLayout,
    val rejectionReason: DropdownView,
    val reasonInput: EditText
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MeetingParticipantsDialogBinding {
            // The parent only supplies layout params here; addView does the attaching, and only
            // when attachToParent is true and parent is non-null.
            val root = inflater.inflate(R.layout.meeting_participants_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Returns a detached root with no parent-derived layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = MeetingParticipantsDialogBinding(
            view as LinearLayout,
            view.findViewById(R.id.rejectionReason),
            view.findViewById(R.id.reasonInput)
        )
    }
}
