/*
 * Binding whose layout root is itself the list of new grades, so no child lookup is needed.
 */
package gradelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of new_grade_list.xml: the dashboard's list of new grades.
 */
class NewGradeListBinding(
    val root: RecyclerView,
    val recyclerViewNewGrades: RecyclerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NewGradeListBinding {
            val root = inflater.inflate(R.layout.new_grade_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Both fields receive the same RecyclerView object, the inflated root. The cast throws if
         * the root is another type.
         */
        @JvmStatic
        fun bind(view: View) = NewGradeListBinding(view as RecyclerView, view as RecyclerView)
    }
}
