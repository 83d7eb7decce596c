/*
 * Gives typed access to the views of a sign-up note layout: inflate builds the layout and passes
 * it to bind, which looks up the children once.
 */
package app.analytics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registrations_public_note.xml: the public note of a meeting sign-up.
 */
class RegistrationsPublicNoteBinding(
    val root: FrameLayout,
    val noteText: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RegistrationsPublicNoteBinding {
            // Inflated unattached so the call returns the layout's own root, not the parent;
            // attaching, if asked for, happens afterwards.
            val root = inflater.inflate(R.layout.registrations_public_note, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = RegistrationsPublicNoteBinding(
            view as FrameLayout,
            view.findViewById(R.id.noteText)
        )
    }
}
