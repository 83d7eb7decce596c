/*
 * Builds or wraps one registration card. inflate creates the layout and gives its FrameLayout root
 * to bind. bind finds the inner container, the active bar, the code, the description, the status
 * label and value, the rounds container and the two empty-state labels. A missing id, or a widget
 * of another type, makes bind throw before the binding exists.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registration_course_item.xml: one registration with its rounds.
 */
class RegistrationCourseItemBinding(
    val root: FrameLayout,
    val mainContainer: LinearLayout,
    val barActive: View,
    val registrationCode: TextView,
    val description: TextView,
    val statusLabel: TextView,
    val statusValue: TextView,
    val roundsContainer: LinearLayout,
    val noRounds: TextView,
    val noActiveRounds: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RegistrationCourseItemBinding {
            // Inflating without attaching keeps the parent's layout parameters on the root while
            // returning the root itself for bind.
            val root = inflater.inflate(R.layout.registration_course_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The one-argument form inflates with no parent, so the layout parameters written on the
         * root in XML are not applied.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = RegistrationCourseItemBinding(
            view as FrameLayout,
            view.findViewById(R.id.mainContainer),
            view.findViewById(R.id.barActive),
            view.findViewById(R.id.registrationCode),
            view.findViewById(R.id.description),
            view.findViewById(R.id.statusLabel),
            view.findViewById(R.id.statusValue),
            view.findViewById(R.id.roundsContainer),
            view.findViewById(R.id.noRounds),
            view.findViewById(R.id.noActiveRounds)
        )
    }
}
