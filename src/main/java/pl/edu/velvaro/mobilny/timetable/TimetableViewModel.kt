/*
 * Timetable view model that loads fourteen days from the start of the current week through
 * getUserTimetable. A week picked later is merged into the model already loaded rather than
 * replacing it.
 */
package pl.edu.velvaro.mobilny.timetable

import android.os.Bundle
import java.util.Calendar
import pl.edu.velvaro.mobilny.usosapi.getUserTimetable
import app.timetable.data.TimetableModel
import app.util.getWeekStart

class TimetableViewModel(arguments: Bundle) :
    pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel<TimetableModel>(arguments) {

    override suspend fun loadModel(): TimetableModel {
        val calendar = Calendar.getInstance()
        // The !! throws if getWeekStart gives null.
        calendar.time = calendar.time.getWeekStart()!!
        // Fourteen days become two seven-day requests in loadWeeks.
        return loadWeeks(14, calendar)
    }

    override suspend fun fetchUserTimetable(
        fromDate: String,
        days: Int
    ) = getUserTimetable(fromDate, days)

    override fun mergeAnotherWeek(anotherWeekModel: TimetableModel, date: Calendar) {
        // With no model loaded there is nothing to merge into, so the fetched week is dropped.
        val old = data.value ?: return
        // Keeps the main date and timetable, and adds the other week's lookups so its activities
        // can be resolved.
        val new = TimetableModel(
            date = old.date,
            timetable = old.timetable,
            users = old.users + anotherWeekModel.users,
            locations = old.locations + anotherWeekModel.locations,
            courseUnits = old.courseUnits + anotherWeekModel.courseUnits,
            anotherWeekDate = date,
            anotherWeekActivities = anotherWeekModel.timetable
        )
        data.value = new
    }
}
