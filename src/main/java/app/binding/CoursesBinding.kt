/*
 * Wraps an inflated registrations-courses screen, exposing the term DropdownView, the
 * default-programme row with its change button, and the RecyclerView of courses; there is only
 * bind, so inflation happens in the caller.
 */
package app.binding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.base.components.DropdownView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registrations_courses_fragment.xml: the term selector, the default-programme line and
 * the list of a round's courses.
 */
class CoursesBinding(
    val root: LinearLayout,
    val selectorView: DropdownView,
    val chooseProgrammeContainer: LinearLayout,
    val textViewProgramme: TextView,
    val buttonChangeProgramme: Button,
    val recyclerView: RecyclerView
) {
    companion object {
        /**
         * The root cast requires a LinearLayout; a missing id gives null, which fails at the
         * non-null constructor parameter.
         */
        @JvmStatic
        fun bind(view: View) = CoursesBinding(
            view as LinearLayout,
            view.findViewById(R.id.selectorView),
            view.findViewById(R.id.chooseProgrammeContainer),
            view.findViewById(R.id.textViewProgramme),
            view.findViewById(R.id.buttonChangeProgramme),
            view.findViewById(R.id.recyclerView)
        )
    }
}
