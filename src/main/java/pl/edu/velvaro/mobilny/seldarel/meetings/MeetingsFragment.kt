/*
 * Shows an employee's meetings as one list, grouped into a section per term. Two toggle buttons
 * choose between an upcoming-only view and a full view. The base list fragment supplies the model.
 * createElements turns that model into section-tagged items, and createAdapter wraps the items.
 * Tapping a meeting opens MeetingDatesFragment with that meeting. The binding is only set in
 * createMainView, so recyclerView and onModelUpdated must not be used before that method runs.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.articleui.ArticleActionListener
import androidx.core.os.bundleOf
import app.binding.MeetingsFragmentBinding
import app.pellebex.MeetingsOrAddUserClickListener
import app.listing.GenericListItem
import app.listing.GenericListItemSection
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import app.meetings.participants.ActiveMeetingFilter
import app.meetings.participants.ActiveMeetingFilter2
import app.meetings.participants.ActiveMeetingFilter3
import app.meetings.participants.HasSoonestDatetimeFilter
import app.meetings.participants.HasSoonestDatetimeFilter2
import app.meetings.participants.HasUpcomingDatetimeFilter
import app.meetings.participants.InactiveMeetingFilter
import app.meetings.participants.MeetingListItemMapper
import app.meetings.participants.MeetingNameComparator
import app.meetings.participants.MeetingNameFallbackComparator
import app.meetings.participants.MeetingSoonestComparator
import app.meetings.participants.MeetingSoonestComparator2
import app.meetings.participants.MeetingSoonestDatetimeComparator
import app.meetings.participants.MeetingTermFilter
import app.meetings.participants.MeetingToItemMapper
import app.meetings.participants.MeetingsAdapter
import app.meetings.participants.MeetingsModel
import app.meetings.participants.NoSoonestDatetimeFilter
import app.meetings.participants.NoSoonestDatetimeFilter2
import app.meetings.participants.TermFinishDateComparator
import app.meetings.participants.TermOrderComparator
import app.util.UiUtils
import util.getLangString

class MeetingsFragment : UsosListFragment<MeetingsModel, MeetingsViewModel>(
    MeetingsViewModel::class,
) {
    override val navigationItemId = R.id.nav_employee_registrations
    override val noItemsMessageId = R.string.fragment_meeting_registrations_empty_list
    override val searchHintId = R.string.fragment_meetings_search_hint
    /**
     * Reads the lateinit binding, so it throws if accessed before createMainView has assigned it.
     */
    override val recyclerView get() = meetingsBinding.recyclerView
    private lateinit var meetingsBinding: MeetingsFragmentBinding
    override fun createMainView(
        inflater: LayoutInflater,
        viewGroup: SwipeRefreshLayout?,
        savedInstanceState: Bundle?,
    ): View {
        // The view is inflated without attaching and then added to the parent by hand. With a null
        // parent the view is still returned but is not attached to anything here.
        val view = inflater.inflate(R.layout.registrations_employee_meetings, viewGroup, false)
        viewGroup?.addView(view)
        meetingsBinding = MeetingsFragmentBinding.bind(view)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        return meetingsBinding.root
    }

    override val titleRes = R.string.fragment_meeting_registrations_title
    /**
     * Exactly one of the two filter buttons ends up selected, following model.upcomingOnly. Both
     * click listeners are replaced on every model update.
     */
    override fun onModelUpdated(model: MeetingsModel) {
        meetingsBinding.upcomingMeetingsFilter.isSelected = model.upcomingOnly
        meetingsBinding.allMeetingsFilter.isSelected = !model.upcomingOnly
        meetingsBinding.upcomingMeetingsFilter.setOnClickListener(MeetingsOrAddUserClickListener(this, 1))
        meetingsBinding.allMeetingsFilter.setOnClickListener(ArticleActionListener(1, this))
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        return MeetingsAdapter(elements, ::onMeetingClick)
    }

    /**
     * The adapter delivers the meeting under its own key. The meeting is moved under the key given
     * to MeetingDatesFragment's arguments before that fragment is shown.
     */
    private fun onMeetingClick(bundle: Bundle) {
        val dates = MeetingDatesFragment().apply {
            arguments = bundleOf(
                "EMPLOYEE_MEETING_DATES_FRAGMENT_MEETING" to bundle.get("EMPLOYEE_MEETINGS_FRAGMENT_MEETING")
            )
        }
        UiUtils.showFragment(dates, activityFragmentManager)
    }

    /**
     * Builds a flat item list term by term. Each item carries its term's section header, built
     * from the term name. A term with no matching meetings adds no items, so it gets no visible
     * section.
     */
    override fun createElements(model: MeetingsModel): List<GenericListItem> {
        val upcomingOnly = model.upcomingOnly
        val meetings = model.meetings
        val terms = model.terms
        val result = mutableListOf<GenericListItem>()
        if (upcomingOnly) {
            // This sequence is lazy. The three filters, the sort and distinct run again each time
            // it is filtered per term below. Because distinct follows the sort, the first of any
            // equal elements in sorted order is the one kept.
            val sortedMeetings = meetings.asSequence()
                .filter(HasSoonestDatetimeFilter)
                .filter(NoSoonestDatetimeFilter)
                .filter(ActiveMeetingFilter)
                .sortedWith(MeetingNameFallbackComparator(MeetingSoonestComparator()))
                .distinct()
            // In this view terms are ordered by TermOrderComparator. The full view below orders
            // them by TermFinishDateComparator.
            val sortedTerms = terms.sortedWith(TermOrderComparator())
            for (term in sortedTerms) {
                val termMeetings = sortedMeetings.filter(MeetingTermFilter(term))
                val section = GenericListItemSection(getLangString(term.name))
                result.addAll(termMeetings.map(MeetingListItemMapper(section)))
            }
        } else {
            val sortedTerms = terms.sortedWith(TermFinishDateComparator())
            for (term in sortedTerms) {
                // Meetings are matched to a term by comparing term ids. A meeting whose term id
                // equals no listed term's id is left out of the full view.
                val termMeetings = meetings.filter { it.term?.id == term.id }
                val activeMeetings = termMeetings.asSequence()
                    .filter(ActiveMeetingFilter2)
                    .filter(HasSoonestDatetimeFilter2)
                    .filter(NoSoonestDatetimeFilter2)
                    .sortedWith(MeetingSoonestComparator2())
                val inactiveMeetings = termMeetings.asSequence()
                    .filter(InactiveMeetingFilter)
                    .sortedWith(MeetingSoonestDatetimeComparator())
                val upcomingMeetings = termMeetings.asSequence()
                    .filter(ActiveMeetingFilter3)
                    .filter(HasUpcomingDatetimeFilter)
                // The three groups are concatenated in the order active, upcoming, inactive, then
                // sorted again by MeetingNameComparator below. Sequence sorting is stable, so
                // meetings that comparator ranks equal keep the group order built here.
                val sortedMeetings = activeMeetings.plus(upcomingMeetings).plus(inactiveMeetings)
                val section = GenericListItemSection(getLangString(term.name))
                result.addAll(sortedMeetings.sortedWith(MeetingNameComparator())
                    .map(MeetingToItemMapper(section)))
            }
        }
        return result
    }

}
