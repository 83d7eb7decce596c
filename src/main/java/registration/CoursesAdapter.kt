/*
 * Extends the generic list adapter with a course registration row: view type 2 gets a registration
 * view, and other types are left to the base adapter. Sign-on, sign-off and programme selection
 * callbacks are attached once per created view, and each bind reads the registration details and
 * the student's programmes from the item's arguments and sets a fresh row click.
 */
package registration

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.courses.registration.CourseRegistrationView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent

import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

import androidx.interpolator.view.animation.FastOutLinearInInterpolator

internal class CoursesAdapter(
    values: List<GenericListItem>,
    onItemClick: (Bundle) -> Unit,
    signOnClickHandler: (Bundle) -> Unit,
    signOffClickHandler: (Bundle) -> Unit,
    programmeSelectHandler: (Bundle) -> Unit
) : GenericListAdapter(values, onItemClick) {
    /**
     * Stored so every created registration view receives the same three callbacks.
     */
    private val onSignOnButtonAction = signOnClickHandler
    private val onSignOffButtonAction = signOffClickHandler
    private val onProgrammeSelectedAction = programmeSelectHandler

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            // The parent's context must be a FragmentActivity, or this cast throws.
            val view = CourseRegistrationView(parent.context as FragmentActivity)
            view.onSignOnClickHandler = onSignOnButtonAction
            view.onSignOffClickHandler = onSignOffButtonAction
            view.selectProgrammeHandler = onProgrammeSelectedAction
            val transition = TransitionSet()
            transition.addTransition(Fade())
            transition.setDuration(500L)
            transition.setInterpolator(FastOutLinearInInterpolator())
            // Changes in the new view's hierarchy up to the next frame fade in over 500 ms.
            TransitionManager.beginDelayedTransition(view, transition)
            CoursesViewHolder(view)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CoursesViewHolder) {
            val item = items[position] as GenericListItemContent
            // Unlike the cart, the details are required here: a missing entry makes this cast
            // throw.
            val details = item.arguments
                .getSerializable("COURSES_FRAGMENT_REGISTRATION_ROUND_COURSE") as CourseRegistrationDetails
            // A missing or non-list entry gives null; the list's element types are not checked by
            // this cast.
            val programmesStringArray = item.arguments
                .getSerializable("COURSES_FRAGMENT_PROGRAMMES") as? List<StudentProgramme>
            holder.coursesItemView.bindDetails(details, programmesStringArray)
            // The row click hands the item's arguments to the click callback.
            holder.coursesItemView.setOnClickListener { onItemClick(item.arguments) }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    class CoursesViewHolder(item: CourseRegistrationView) :
        RecyclerView.ViewHolder(item) {
        val coursesItemView: CourseRegistrationView = item
    }
}
