/*
 * Loads the dates of one meeting and keeps the upcoming-only filter flag beside them in a cached
 * model. The meeting comes from the arguments bundle, and loadModel fetches its dates by id,
 * always starting with the filter on. setUpcomingOnly rebuilds the current model with only the
 * flag changed, then publishes and caches it. key returns the meeting id.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import android.os.Bundle
import app.meetings.participants.MeetingDatesModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.usosapi.getEmployeeMeetingDates

/**
 * View model for [MeetingDatesFragment].
 */
class MeetingDatesViewModel(arguments: Bundle) :
    GenericCollectionCachedViewModel<MeetingDatesModel, MeetingDatesCollection>(arguments, MeetingDatesCollection::class) {
    /**
     * The meeting whose dates are shown, passed in the arguments.
     */
    private val meeting = arguments.get("EMPLOYEE_MEETING_DATES_FRAGMENT_MEETING") as Meeting
    /**
     * The cast above throws when the view model is built if the argument is missing or is not a
     * Meeting.
     */
    private val meetingId = meeting.id

    override suspend fun loadModel(): MeetingDatesModel {
        val meetingDates = getEmployeeMeetingDates(meetingId)
        return MeetingDatesModel(
            meeting = meeting,
            dates = meetingDates,
            upcomingOnly = true,
            lastUpdateTimestampMs = System.currentTimeMillis()
        )
    }

    override val key: Any
        get() = meetingId

    fun setUpcomingOnly(upcomingOnly: Boolean) {
        // Does nothing until a first model has been loaded.
        val currentModel = mutableModel.value ?: return
        // Keeps the dates and load timestamp, because only the filter changed and nothing is
        // fetched again.
        val newModel = MeetingDatesModel(
            meeting = currentModel.meeting,
            dates = currentModel.dates,
            upcomingOnly = upcomingOnly,
            lastUpdateTimestampMs = currentModel.lastUpdateTimestampMs
        )

        mutableModel.value = newModel
        cacheModel(newModel)
    }
}
