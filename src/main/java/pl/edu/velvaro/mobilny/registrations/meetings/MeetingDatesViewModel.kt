/*
 * Loads everything the meeting-dates screen needs in four sequential requests: the meeting, all
 * its dates, the host's basic data and the substantiations of the meeting's faculty. It merges
 * these with the optional course and group list passed in the arguments. After the first load,
 * loadData and updateModel change the screen by copying or replacing the current model. Each
 * change is published through mutableModel and stored in the cache when caching is on. Both do
 * nothing useful until loadModel has produced a model.
 */
package pl.edu.velvaro.mobilny.registrations.meetings

import android.os.Bundle
import app.config.LangDictModel
import app.config.UserModel
import app.meetings.MeetingDatesModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.usosapi.getAllMeetingDates
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getMeeting
import pl.edu.velvaro.mobilny.usosapi.getMeetingsSubstantiations

/**
 * The dates of the meeting passed under MEETING_DATES_FRAGMENT_MEETING_ID. With a date id as well,
 * that date is shown alone at first.
 */
class MeetingDatesViewModel(arguments: Bundle) : UsosViewModel<MeetingDatesModel>(arguments) {

    override suspend fun loadModel(): MeetingDatesModel {
        // The meeting id is required, and a missing one throws here. The date id may be absent.
        val meetingId = arguments.getString("MEETING_DATES_FRAGMENT_MEETING_ID")!!
        val meetingDateId = arguments.getString("MEETING_DATES_FRAGMENT_MEETING_DATE_ID")
        // Course and groups are optional. A missing group list becomes an empty list rather than
        // null.
        val course = arguments.getSerializable("MEETING_COURSE") as Course?
        @Suppress("UNCHECKED_CAST")
        val groups = arguments.getSerializable("MEETING_COURSES") as List<Group>? ?: listOf()

        val meeting = getMeeting(meetingId)
        val dates = getAllMeetingDates(meetingId)
        // This request runs after getMeeting because it needs the meeting's lecturer id.
        val host = getBasicUserData(userId = meeting.lecturer.id)
        // A faculty without an id skips the request and leaves the list empty.
        val substantiations = meeting.faculty.id?.let { getMeetingsSubstantiations(it) } ?: listOf()
        // The model starts with upcoming dates only. showSingleDate is true just for a non-blank
        // date id, so an empty or whitespace-only id shows all dates.
        return MeetingDatesModel(
            dates,
            meetingDateId,
            LangDictModel.fromLangDict(meeting.name),
            course?.let { LangDictModel.fromLangDict(it.name) },
            course?.id,
            UserModel.create(host),
            meeting.autoAccept,
            groups,
            substantiations,
            incomingOnly = true,
            showSingleDate = !meetingDateId.isNullOrBlank(),
            lastUpdateTimestampMs = System.currentTimeMillis()
        )
    }

    /**
     * Shows only the upcoming dates, or all of them.
     */
    fun loadData(incomingOnly: Boolean) {
        // Before the first load there is no model, so the call returns without change.
        val model = mutableModel.value ?: return
        updateModel(model.copy(incomingOnly = incomingOnly))
    }

    /**
     * Publishes a model changed by the screen, keeping it in the cache when caching is on.
     */
    fun updateModel(model: MeetingDatesModel) {
        // The value is published before caching, so the screen updates even when caching is off.
        mutableModel.value = model
        if (isCacheEnabled) cacheModel(model)
    }
}
