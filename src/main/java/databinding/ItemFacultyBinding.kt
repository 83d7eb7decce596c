/*
 * Typed holder for a faculty row's logo and name views; inflate builds the row and bind finds both
 * children by id.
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
 * Binding of item_faculty.xml: a faculty with its logo.
 */
class ItemFacultyBinding(
    val root: LinearLayout,
    val imageViewFaculty: ImageView,
    val textViewFacultyName: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemFacultyBinding {
            // With attachToParent false, the returned row is sized for the parent but not added to
            // it.
            val root = inflater.inflate(R.layout.item_faculty, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The root must be a LinearLayout or the cast throws.
         */
        @JvmStatic
        fun bind(view: View) = ItemFacultyBinding(
            view as LinearLayout,
            view.findViewById(R.id.imageViewFaculty),
            view.findViewById(R.id.textViewFacultyName)
        )
    }
}
