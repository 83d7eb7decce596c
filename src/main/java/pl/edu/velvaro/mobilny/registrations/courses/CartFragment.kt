/*
 * Shows the user's course registration cart as a list grouped by term, with actions to open a
 * course, sign off from it or view its pin links. CartViewModel loads a CartModel. createElements
 * flattens it into content items that each carry a term section header and a Bundle holding the
 * registration. CartAdapter hands that Bundle back to one of the three click handlers: opening the
 * course navigates to CourseFragment, signing off runs unregisterCourse in a coroutine, and the
 * pin action shows a dialog of links.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base.Timestamped
import app.courses.registration.CartModel
import app.courses.registration.CartPinLabelLambda
import app.courses.registration.CourseNameComparator2
import app.courses.registration.TermFinishDateComparator
import app.courses.registration.unregisterCourse
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.util.UiUtils
import util.getLangString
import pl.poznan.ue.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import registration.CartAdapter

class CartFragment : UsosListFragment<Timestamped, CartViewModel>(CartViewModel::class) {
    override val navigationItemId = R.id.nav_registrations
    override val titleRes = R.string.registrations_cart_title
    override val noItemsMessageId = R.string.register_for_courses_empty_list
    override val searchHintId = R.string.register_for_courses_search_hint
    /**
     * The three handlers are passed as function references, and the adapter calls each one with
     * the clicked item's arguments Bundle.
     */
    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> = CartAdapter(elements, ::onCourseClick, ::onSignOffClick, ::onPinClick)

    // Each registration is listed with its term's section as the header.
    override fun createElements(model: Timestamped): List<GenericListItem> {
        // The cast assumes the view model delivers a CartModel, and any other Timestamped throws
        // ClassCastException.
        val timeStampedModel = model as CartModel
        val result = mutableListOf<GenericListItem>()
        val programmes = timeStampedModel.userProgrammes
        // Terms are ordered by TermFinishDateComparator, and a null term list produces no items at
        // all.
        val terms = timeStampedModel.terms
            ?.sortedWith(TermFinishDateComparator())?.map {
                val (id, _, dict) = it
                val name = dict.getLangString()
                // Courses are matched to a term by id, so a course whose term is null or missing
                // from the loaded terms is never listed.
                val registrations = timeStampedModel.cartCourses
                    ?.filter { r -> r.term?.id == id }
                    ?.sortedWith(CourseNameComparator2<CourseRegistrationDetails>())
                Pair<String?, List<CourseRegistrationDetails>?>(name, registrations)
            }
            ?: listOf()
        terms.forEach {
            val (termName, termRegistrations) = it
            // A null term name gives an empty section title.
            val section = GenericListItemSection(termName.orEmpty())
            // A term whose registration list is null is skipped, and an empty list adds nothing
            // either.
            if (termRegistrations == null)
                return@forEach
            for (registration in termRegistrations) {
                val course = registration.course
                // The non-null assertion on the course id throws NullPointerException if a
                // registration has no course or its course has no id.
                result.add(GenericListItemContent(
                    title = course?.name.getLangString(),
                    description = course?.id!!,
                    arguments = bundleOf(
                        "COURSES_CART_FRAGMENT_REGISTRATION" to registration,
                        "COURSES_CART_FRAGMENT_PROGRAMME" to programmes
                    ),
                    header = section
                ))
            }
        }
        return result
    }

    private fun onCourseClick(arguments: Bundle) {
        // The cast is to a nullable type, so a missing entry yields null and CourseFragment then
        // receives null ids.
        val registration = arguments.getSerializable("COURSES_CART_FRAGMENT_REGISTRATION") as CourseRegistrationDetails?
        CourseFragment().apply {
            this.arguments = bundleOf(
                "COURSE_ID" to registration?.course?.id,
                "TERM_ID" to registration?.term?.id
            )
        }.let { fragment ->
            UiUtils.showFragment(fragment, activityFragmentManager)
        }
    }

    private fun onSignOffClick(arguments: Bundle) {
        // launchWhenStarted runs the unregister call only while the fragment is at least STARTED,
        // and the coroutine is cancelled with the fragment's lifecycle.
        lifecycleScope.launchWhenStarted {
            unregisterCourse(arguments, this@CartFragment)
        }
    }

    private fun onPinClick(arguments: Bundle) {
        val cartItem = arguments.getSerializable("CART_ITEM_COURSE_REGISTRATION") as CourseRegistrationDetails?
        val linkString = cartItem?.links?.joinToString("<br><br>", transform = CartPinLabelLambda(this))
        if (linkString != null) {
            UiUtils.showMessageDialog(
                requireContext(),
                HtmlCompat.fromHtml(
                    requireContext().getString(R.string.register_for_courses_cart_pin_message, linkString),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            )
        }
    }

    companion object {
        const val NO_ARGS = 0
    }
}
