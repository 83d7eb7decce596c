/*
 * Typed holder for the delete-note question: inflate builds the layout, and bind finds its one
 * title view under a FrameLayout root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registrations_meeting_delete_note.xml: the question before a note is deleted.
 */
class RegistrationsMeetingDeleteNoteBinding(
    val root: FrameLayout,
    val titleTv: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RegistrationsMeetingDeleteNoteBinding {
            val root = inflater.inflate(R.layout.registrations_meeting_delete_note, parent, false)
            // The view is added only with a non-null parent and attachToParent true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The cast throws unless the layout root is a FrameLayout.
         */
        @JvmStatic
        fun bind(view: View) = RegistrationsMeetingDeleteNoteBinding(
            view as FrameLayout,
            view.findViewById(R.id.titleTv)
        )
    }
}
