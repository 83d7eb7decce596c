package pl.edu.velvaro.mobilny.meetingstimetable

import java.util.Calendar

internal suspend fun MeetingsTimetableViewModel.loadMeetings(calendar: Calendar) {
    // Without a loaded model there is nothing to copy, so the request is dropped.
    val model = mutableModel.value ?: return

    val selectedWeekMeetings = serviceLazy.value.getMeetingsForWeek(calendar)
    // Other fields are kept, and the filter moves to SELECTED_WEEK so the fetched week is shown.
    val newModel = model.copy(
        selectedWeekMeetings = selectedWeekMeetings,
        selectedWeekDate = calendar,
        filter = MeetingsTimetableModel.MeetingsFilter.SELECTED_WEEK
    )

    mutableModel.value = newModel
    cacheModel(newModel)
}
