/*
 * Shows the attendance lists of one course-unit group, which is named by the fragment arguments.
 * createElements turns an AttendanceListsModel into list items: a header, a summary when lists
 * exist, and then either the lists grouped under month headings or an item for adding a list from
 * the timetable. createAdapter wires the click, long-click and delete handlers to this fragment.
 * handleError turns API errors into a login prompt, dialogs or snackbars and, except for the login
 * case, reloads the lists from the server.
 */
package pl.edu.velvaro.mobilny.attendance

import attendance.ui.AttendanceDeleteHandler
import attendance.ui.AttendanceListAdapter3
import attendance.ui.GroupId
import attendance.ui.AttendanceListLongClickHandler
import attendance.ui.ListSummaryItem
import attendance.ui.ListsAddFromTimetableItem
import attendance.ui.ListsHeaderItem
import attendance.ui.ListsItem
import attendance.ui.onAddFromTimetableClick
import attendance.ui.onAddItemClick
import attendance.ui.onItemClick
import attendance.ui.onSummaryClick
import app.listing.GenericListItem
import app.listing.GenericListItemSection
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.poznan.ue.mobilny.R
import app.util.UiUtils

class AttendanceListFragment : UsosListFragment<AttendanceListsModel, AttendanceListViewModel>(AttendanceListViewModel::class) {
    /**
     * Set from the model on each createElements call, and left at its earlier value when a model
     * has no course unit.
     */
    var courseUnit: CourseUnit? = null
    var langDict: LangDict? = null

    override val noItemsMessageId get() = DEFAULT_VALUE
    override val searchHintId get() = DEFAULT_VALUE

    /**
     * Built on first access, and the non-null assertions throw at that point if the arguments or
     * either key is missing.
     */
    val args by lazy {
        GroupId(
            arguments?.getString("course_unit_id")!!,
            arguments?.getString("group_number")!!
        )
    }

    /**
     * Indexed with month - 1, so the array is expected to hold the twelve month names in order,
     * January first.
     */
    private val monthNames by lazy {
        requireContext().resources.getStringArray(R.array.calendar_months_array).toList()
    }

    override val isSearchable: Boolean get() = false
    override val navigationItemId get() = R.id.nav_attendance
    override val titleRes get() = R.string.attendance_list_title

    // After a list is added or deleted (or refused) the lists come from the server, not the cache.
    override fun reload() {
        setRefreshing(true)
        viewModel.invalidateCache()
    }

    override fun createAdapter(elements: List<GenericListItem>) =
        AttendanceListAdapter3(
            elements, { onAddItemClick() }, { onAddFromTimetableClick() },
            { onSummaryClick() }, { onItemClick(it) },
            AttendanceListLongClickHandler(this), AttendanceDeleteHandler(this)
        )

    override fun createElements(model: AttendanceListsModel): List<GenericListItem> {

        model.courseUnit?.let { courseUnit = it }
        langDict = model.classTypeName

        // All three items are built every time, and the return statement picks which of them are
        // shown.
        val filterState = ListsHeaderItem(model.courseUnit, args, langDict)
        val filterSummary = ListSummaryItem(args)
        val timetableItem = ListsAddFromTimetableItem(args)

        // A new section header starts whenever the month of the sorted keys changes
        var prev = -1
        // lateinit is read only after the first key has set it, because prev starts at -1, which a
        // real month never matches.
        lateinit var itemHeader: GenericListItemSection
        val elements = model.entries.keys.sorted().map { year_month ->
            val list = model.entries.getValue(year_month)
            // Keys are expected to start with a four-digit year, a separator and a two-digit
            // month. For example, a key whose characters 5 and 6 are "03" gives month 3, and the
            // heading becomes monthNames[2] followed by a space and the key's first four
            // characters.
            val month = year_month.substring(5, 7).toInt()

            if (prev != month) {
                val year = year_month.substring(0, 4)
                itemHeader = GenericListItemSection(
                    monthNames[month - 1] + " " + year
                )
                prev = month
            }

            (ListsItem(list, itemHeader))
        }
        // The header always comes first. With no entries the result is [header, timetable item];
        // otherwise it is [header, summary, one ListsItem per key in sorted order].
        return listOf(filterState) + (if(elements.isNotEmpty())listOf(filterSummary) else emptyList())+
                if (elements.isNotEmpty()) elements
                else listOf(timetableItem)
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun handleError(listFragment: AttendanceListFragment, error: Throwable) {
            when (error) {
                is ApiAuthenticationException -> fragmentNeedLogin(
                    listFragment.requireContext()
                )
                is ApiFailureException -> {
                    // Known server reasons get a specific dialog; any other reason, including a
                    // null error or reason, gets the generic response-error snackbar.
                    when (error.error?.reason) {
                        "has_entries" ->
                            UiUtils.showMessageDialog(
                                listFragment.requireContext(), listFragment.requireContext().getString(R.string.attendance_list_error_cannot_remove)
                            )
                        "meeting_not_found" ->
                            UiUtils.showMessageDialog(
                                listFragment.requireContext(), listFragment.requireContext().getString(R.string.attendance_list_error_no_meetings)
                            )
                        "no_students" ->
                            UiUtils.showMessageDialog(
                                listFragment.requireContext(), listFragment.requireContext().getString(R.string.attendance_list_error_no_student)
                            )
                        else -> UiUtils.showSnackbarResource(listFragment.mainView, R.string.message_response_error, -1)
                    }
                    // The reload runs after every failure, so the list shows the server state even
                    // when nothing changed.
                    listFragment.reload()
                }
                is ApiException -> {
                    UiUtils.showSnackbarResource(listFragment.mainView, R.string.message_response_error, -1)
                    listFragment.reload()
                }
                else -> throw error
            }
        }
    }
}
