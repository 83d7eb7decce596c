/*
 * Inflates or wraps the meeting sign-up dialog body, exposing the waiting-list warning, the reason
 * Spinner with its error text, and the comment EditText; every inflate path ends in bind.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of meeting_registration.xml: the sign-up dialog with a reason, a comment and the
 * waiting-list warning.
 */
class MeetingRegistrationBinding(
    val root: LinearLayout,
    val waitingListWarning: TextView,
    val reasonSpinner: Spinner,
    val reasonErrorText: TextView,
    val commentInput: EditText
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MeetingRegistrationBinding {
            // attachToRoot is false so the inflater returns this root rather than parent, which
            // lets bind cast it to LinearLayout.
            val root = inflater.inflate(R.layout.meeting_registration, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * Each lookup takes its type from the constructor parameter, so reasonSpinner must really
         * be a Spinner in the layout.
         */
        @JvmStatic
        fun bind(view: View) = MeetingRegistrationBinding(
            view as LinearLayout,
            view.findViewById(R.id.waitingListWarning),
            view.findViewById(R.id.reasonSpinner),
            view.findViewById(R.id.reasonErrorText),
            view.findViewById(R.id.commentInput)
        )
    }
}
