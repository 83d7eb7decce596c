/*
 * Builds one course row by inflating a layout into this frame, finding three child views by ID and
 * wrapping them in a CartCourseItemBinding. setItemDataView then fills the two text views from a
 * GroupData. The constructor throws if the layout lacks any of the three IDs, so binding is never
 * left partly filled.
 */
package app.meetings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.CartCourseItemBinding
import groups.GroupData
import app.util.UiUtils
import app.util.getLangTextOrDefault
import pl.poznan.ue.mobilny.R

class CourseItemView(
    context: Context
) : FrameLayout(context, null, 0) {

    val binding: CartCourseItemBinding

    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false, so the inflated root takes layout params from this frame but is
        // attached only by the explicit addView below.
        val view = inflater.inflate(
            R.layout.registrations_meetings_cart_courses_item, this@CourseItemView,
            false
        )
        // Adding view to layout
        addView(view)
        val id = R.id.container
        // Each lookup fails at once with a NullPointerException that names the missing resource,
        // instead of passing a null into the binding.
        val container = view.findViewById<ConstraintLayout>(id)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(id)
                )
            )
        val id1 = R.id.text_view_subtitle
        val textViewSubtitle = view.findViewById<TextView>(id1)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(id1)
                )
            )
        val id2 = R.id.text_view_title
        val textViewTitle = view.findViewById<TextView>(id2)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(id2)
                )
            )
        this.binding = CartCourseItemBinding(
            container,
            textViewSubtitle,
            textViewTitle
        )

        UiUtils.setClickableBackground(
            binding.container,
            context,
            true
        )
    }

    fun setItemDataView(course: GroupData) {
        with(binding) {
            // The course name becomes the subtitle, or empty when there is no text for the
            // language. The class type and group number become the title.
            subtitle.text = getLangTextOrDefault(langDict = course.courseName)
            // joinToString uses ", " by default. For example, class type "Lecture" with group 3
            // gives "Lecture, " followed by the group text for 3. An empty class type name becomes
            // null, so only the group text remains, with no leading separator.
            title.text = listOfNotNull(
                getLangTextOrDefault(langDict = course.classTypeName).ifEmpty { null },
                context.getString(R.string.fragment_groups_list_group_text, course.groupNumber)
            ).joinToString()
        }
    }
}
