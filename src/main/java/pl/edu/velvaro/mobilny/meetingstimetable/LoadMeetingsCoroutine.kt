/*
 * Loads the timetable for a chosen date with MeetingsTimetableLoader, then publishes and caches
 * the current model updated with it and SELECTED_WEEK.
 */
package pl.edu.velvaro.mobilny.meetingstimetable

import app.meetings.ui.MeetingsTimetableLoader
import java.util.Calendar
import kotlinx.coroutines.coroutineScope

internal suspend fun MeetingsTimetableViewModel.loadMeetings(calendar: Calendar) {
    // Without a current model, nothing loads or posts.
    val model = data.value ?: return

    val selectedWeekMeetings = coroutineScope { MeetingsTimetableLoader(7, calendar, service).load(this) }
    val newModel = model.copy(
        timetable = selectedWeekMeetings,
        selectedDate = calendar,
        range = MeetingsTimetableModel.Range.SELECTED_WEEK
    )

    data.postValue(newModel)
    cacheModel(newModel)
}
