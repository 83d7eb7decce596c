/*
 * Inflates or wraps the registrations hub and exposes four container-and-label pairs, for courses,
 * exams, colloquiums and meetings. Three inflate overloads differ only in their parent and attach
 * flags, and all of them reach bind. bind casts the root to LinearLayout and looks up the eight
 * children.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_registrations.xml: the four sections of a registrations hub.
 */
class FragmentRegistrationsBinding(
    val root: LinearLayout,
    val coursesContainer: LinearLayout,
    val coursesItem: TextView,
    val examsContainer: LinearLayout,
    val examsItem: TextView,
    val colloquiumsContainer: LinearLayout,
    val colloquiumsItem: TextView,
    val meetingsContainer: LinearLayout,
    val meetingsItem: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRegistrationsBinding {
            // Passing parent gives the root layout params while attachToRoot stays false, so the
            // returned view is the hub root rather than the parent.
            val root = inflater.inflate(R.layout.fragment_registrations, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        // Attaches the inflated layout to the given parent
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) = inflate(inflater, parent, parent != null)

        /**
         * Unlike the two-argument overload, this one never attaches: inflate(inflater, container)
         * adds the hub to container, but inflate(inflater) returns a detached root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = FragmentRegistrationsBinding(
            view as LinearLayout,
            view.findViewById(R.id.coursesContainer),
            view.findViewById(R.id.coursesItem),
            view.findViewById(R.id.examsContainer),
            view.findViewById(R.id.examsItem),
            view.findViewById(R.id.colloquiumsContainer),
            view.findViewById(R.id.colloquiumsItem),
            view.findViewById(R.id.meetingsContainer),
            view.findViewById(R.id.meetingsItem)
        )
    }
}
