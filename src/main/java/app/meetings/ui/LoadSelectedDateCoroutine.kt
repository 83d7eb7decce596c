/*
 * Asks the user for a date. If a date comes back, it switches the fragment to refreshing and
 * launches a view-model task that loads meetings for that date. A pick that throws or yields null
 * does nothing at all.
 */
package app.meetings.ui

import app.util.pickDate
import app.util.setToWeekStart
import pl.edu.velvaro.mobilny.meetingstimetable.MeetingsTimetableFragment
import pl.edu.velvaro.mobilny.meetingstimetable.MeetingsTimetableViewModel
import pl.edu.velvaro.mobilny.meetingstimetable.loadMeetings

suspend fun loadSelectedDate(self: MeetingsTimetableFragment) {
    val selectedDate = runCatching {
        pickDate(self.activityFragmentManager)
    }.getOrNull()

    selectedDate?.let { setToWeekStart(it) }

    selectedDate?.let {
        self.setRefreshing(true)
        val vm = (self.viewModel as MeetingsTimetableViewModel)
        vm.launchTask { vm.loadMeetings(it) }
    }
}
