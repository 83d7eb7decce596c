/*
 * Loads meetings for the user named by the USER_ID argument and holds the chosen range in the
 * published model. loadModel builds the first model with range TODAY, and selectRange later swaps
 * only the range in a copy.
 */
package pl.edu.velvaro.mobilny.meetingstimetable

import android.os.Bundle

import app.meetings.ui.MeetingsTimetableLoader
import app.meetings.ui.UserIdHolder
import app.util.setToWeekStart

import java.util.Calendar

import kotlinx.coroutines.coroutineScope

import pl.edu.velvaro.mobilny.base.UsosViewModel

class MeetingsTimetableViewModel(arguments: Bundle) : UsosViewModel<MeetingsTimetableModel>(arguments) {
    /**
     * A missing USER_ID argument throws when the view model is created.
     */
    private val userId = arguments.getString("USER_ID")!!
    val service by lazy {
        UserIdHolder(userId)
    }

    override suspend fun loadModel(): MeetingsTimetableModel {
        val startDate = Calendar.getInstance()
        setToWeekStart(startDate)
        // Meetings sharing an id are reduced to the first one returned.
        val dates = coroutineScope {
            MeetingsTimetableLoader(
                14,
                startDate,
                service,
            ).load(this)
        }.distinctBy { it.id }
        return MeetingsTimetableModel(
            meetings = dates,
            timetable = listOf(),
            selectedDate = null,
            range = MeetingsTimetableModel.Range.TODAY,
            lastUpdateTimestampMs = System.currentTimeMillis(),
        )
    }

    fun selectRange(value: MeetingsTimetableModel.Range) {
        // Does nothing until a model has loaded; otherwise the copy keeps meetings, timetable and
        // selectedDate unchanged.
        val oldModel = data.value ?: return
        val newModel = oldModel.copy(range = value)
        data.value = newModel
    }
}
