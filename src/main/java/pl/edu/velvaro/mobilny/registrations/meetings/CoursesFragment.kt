/*
 * Builds a sectioned list from a MeetingCoursesModel. Terms are first ordered by
 * TermOrderComparator. Each term then contributes its courses, matched on termId and sorted by
 * CourseNameComparator, and every row points at that term's section as its header. The section
 * object appears only through its rows, so a term without courses adds nothing, and a course whose
 * term id matches no term is left out. Each row carries the whole course unit in its arguments. A
 * click hands those arguments unchanged to a new MeetingsFragment.
 */
package pl.edu.velvaro.mobilny.registrations.meetings

import android.os.Bundle
import androidx.core.os.bundleOf
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.meetings.CourseNameComparator
import app.meetings.MeetingCoursesModel
import app.meetings.TermOrderComparator
import app.util.UiUtils
import util.getLangString
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R

/**
 * My courses that have meetings, one section per term; a course opens its meetings.
 */
class CoursesFragment : UsosListFragment<MeetingCoursesModel, MeetingCoursesViewModel>(
    MeetingCoursesViewModel::class
) {
    override val titleRes = R.string.fragment_meeting_registrations_title
    override val navigationItemId = R.id.nav_registrations
    override val noItemsMessageId = R.string.fragment_meeting_registrations_courses_empty_list
    override val searchHintId = R.string.fragment_meetings_search_hint

    override fun createElements(model: MeetingCoursesModel): List<GenericListItem> =
        model.terms.sortedWith(TermOrderComparator()).flatMap { term ->
            val section = GenericListItemSection(term.name.getLangString())
            // Each term filters the full course list again, so the work grows with terms times
            // courses.
            model.courses.filter { it.termId == term.id }
                .sortedWith(CourseNameComparator())
                .map {
                    GenericListItemContent(
                        title = it.courseName.getLangString(),
                        description = it.courseId ?: "",
                        arguments = bundleOf("MEETINGS_FRAGMENT_COURSE_UNIT" to it),
                        header = section
                    )
                }
        }

    override fun onListItemClick(arguments: Bundle) {
        // The row's bundle becomes the new screen's arguments, and that screen's view model loads
        // the meetings from it.
        val meetings = MeetingsFragment().apply { this.arguments = arguments }
        UiUtils.showFragment(meetings, activityFragmentManager)
    }
}
