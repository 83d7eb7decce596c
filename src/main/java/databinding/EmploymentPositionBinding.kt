/*
 * Holds typed references to an employment position row's logo, location group and two texts, found
 * once by bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of employment_position.xml: an employment position with its faculty logo.
 */
class EmploymentPositionBinding(
    val root: LinearLayout,
    val imageViewFaculty: ImageView,
    val layoutLocation: LinearLayout,
    val textViewPrimary: TextView,
    val textViewSecondary: TextView
) {
    companion object {
        /**
         * Inflates detached so the row's own LinearLayout root is returned, adding it to the
         * parent only when asked.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EmploymentPositionBinding {
            val root = inflater.inflate(R.layout.employment_position, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * With no parent, the row's layout_ attributes are not applied.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The root must be a LinearLayout; the two TextViews are positional, so swapping them
         * compiles but binds the wrong texts.
         */
        @JvmStatic
        fun bind(view: View) = EmploymentPositionBinding(
            view as LinearLayout,
            view.findViewById(R.id.imageViewFaculty),
            view.findViewById(R.id.layoutLocation),
            view.findViewById(R.id.textViewPrimary),
            view.findViewById(R.id.textViewSecondary)
        )
    }
}
