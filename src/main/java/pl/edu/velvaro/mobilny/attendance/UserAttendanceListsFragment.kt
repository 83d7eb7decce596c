/*
 * Shows the user's attendance lists in a non-searchable list with month headers, built from the
 * model that the view model loads. createElements sorts the lists by date and wraps each one with
 * its course unit, class type name and current month header. showElements then scrolls to the
 * first list that is no more than two hours old. Tapping an item opens an attendance screen, but
 * only when its course unit was resolved.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import databinding.AttendanceUserListsFragmentBinding
import app.listing.GenericListItem
import app.listing.GenericListItemSection
import app.util.UiUtils
import app.util.parseDateTime
import attendance.ui.AttendanceActions
import attendance.ui.AttendanceListDateComparator
import attendance.ui.AttendanceListItem
import attendance.ui.GroupId
import attendance.ui.UserAttendanceListsModel
import java.util.Calendar
import java.util.TimeZone
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.poznan.ue.mobilny.R

class UserAttendanceListsFragment :
    UsosListFragment<UserAttendanceListsModel, UserAttendanceListsViewModel>(UserAttendanceListsViewModel::class) {
    /**
     * Assigned in createMainView, and the recyclerView getter reads it, so any earlier access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: AttendanceUserListsFragmentBinding

    override val titleRes = R.string.attendance_list_title

    override val navigationItemId = R.id.nav_attendance

    override val noItemsMessageId = R.string.attendance_list_no_items

    override val searchHintId = 0

    override val recyclerView: RecyclerView get() = binding.recyclerView

    override val isSearchable = false

    override fun createMainView(
        inflater: LayoutInflater,
        layout: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View {
        // Passing true attaches the inflated root to the swipe-refresh layout.
        binding = AttendanceUserListsFragmentBinding.inflate(inflater, layout, true)

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        return binding.root
    }

    override fun createAdapter(elements: List<GenericListItem>) =
        AttendanceActions(elements, ::onListClick)

    private fun onListClick(list: AttendanceList, courseUnit: CourseUnit?, classTypeName: LangDict?) {
        // The group id below needs the course unit's id, so items without a resolved unit do
        // nothing when tapped.
        if (courseUnit == null) return

        val fragment = AttendanceFragment().apply {
            arguments = bundleOf(
                "list" to list,
                "course_unit" to courseUnit,
                "classtype_name" to classTypeName,
                "group_id" to GroupId(
                    courseUnit.id!!,
                    list.groupNumber,
                )
            )
        }

        UiUtils.showFragmentOrDefault(fragment, activityFragmentManager)
    }

    override fun createElements(model: UserAttendanceListsModel): List<GenericListItem> {

        val elements = mutableListOf<GenericListItem>()
        // No real month equals -1, so the first list always starts a header.
        var currentMonth = -1

        // Lists are grouped under a header per month
        lateinit var itemHeader: GenericListItemSection
        model.lists.sortedWith(AttendanceListDateComparator()).forEach {
            // Assumes each date starts with YYYY-MM: characters 0 to 3 give the year and
            // characters 5 to 6 the month, for example "07" gives 7.
            val listMonth = it.date.substring(5, 7).toInt()

            if (listMonth != currentMonth) {
                val listYear = it.date.substring(0, 4)
                // Months run from 1 to 12 and the array is zero-based, so month 7 maps to index 6.
                val monthName = monthNames[listMonth - 1]

                currentMonth = listMonth
                // Headers are not added to elements; every item in the month holds a reference to
                // the same section object.
                itemHeader = GenericListItemSection(sectionTitle = "$monthName $listYear")
            }

            // The class type name is found through the resolved course unit's classtypeId, so it
            // is null when either lookup fails.
            elements += AttendanceListItem(
                it,
                model.courseUnits[it.courseUnit.id],
                model.classtypeIdToNameMap[model.courseUnits[it.courseUnit.id]?.classtypeId],
                itemHeader
            )
        }

        return elements
    }

    override fun showElements(elements: List<GenericListItem>) {
        super.showElements(elements)

        // Holds the current time in that zone minus two hours.
        val nowPlus2 = Calendar.getInstance(TimeZone.getTimeZone("Europe/Warsaw")).apply {
            add(Calendar.HOUR, -2)
        }

        // Scroll to the first list dated no earlier than two hours ago
        val scrollIndex = elements.indexOfFirst {
            if (it !is AttendanceListItem) return@indexOfFirst false

            // Dates that fail to parse never match.
            it.list.date.parseDateTime()?.let { it >= nowPlus2 } ?: false
        }

        // When no list qualifies, the scroll position is left unchanged.
        if (scrollIndex != -1)
            recyclerView.scrollToPosition(scrollIndex)
    }

    /**
     * Lazy, so requireContext runs on first use, after the fragment is attached, rather than at
     * construction.
     */
    private val monthNames by lazy {
        requireContext().resources.getStringArray(R.array.calendar_months_array).toList()
    }
}
