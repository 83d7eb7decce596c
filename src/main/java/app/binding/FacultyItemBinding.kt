/*
 * Inflates or wraps one faculty row with its icon and name; both inflate overloads funnel into
 * bind.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of faculty_item.xml: a faculty with its icon.
 */
class FacultyItemBinding(
    val root: LinearLayout,
    val icon: ImageView,
    val name: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FacultyItemBinding {
            // Inflating with parent but attachToRoot false lets parent shape the layout params,
            // while addView does the attaching only on request.
            val root = inflater.inflate(R.layout.faculty_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Passes no parent, so the row gets no parent-derived layout params and is never attached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = FacultyItemBinding(
            view as LinearLayout,
            view.findViewById(R.id.icon),
            view.findViewById(R.id.name)
        )
    }
}
