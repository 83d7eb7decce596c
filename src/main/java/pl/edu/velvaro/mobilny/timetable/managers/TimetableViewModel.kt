/*
 * Shared loading for timetable view models. It splits a day range into requests of up to seven
 * days and runs them in parallel. From the combined meeting list it fetches course units, building
 * locations and user info, then packs everything into a TimetableModel. Subclasses supply the
 * per-chunk request and decide how a separately loaded week joins the current model.
 */
package pl.edu.velvaro.mobilny.timetable.managers

import android.os.Bundle
import java.util.Calendar
import kotlin.math.min
import app.base.Timestamped
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.async
import app.timetable.BuildingLocationsFetcher
import app.timetable.CourseUnitsFetcher
import app.timetable.data.TimetableModel
import app.util.collectLecturerAndRelatedUserIds
import app.util.formatIso
import kotlinx.coroutines.awaitAll
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo

abstract class TimetableViewModel<M : Timestamped>(arguments: Bundle) : UsosViewModel<M>(arguments) {

    abstract suspend fun fetchUserTimetable(
        fromDate: String,
        days: Int
    ): List<Timetable>

    /**
     * Called from loadAnotherWeek with the seven-day model and the date it starts at.
     */
    abstract fun mergeAnotherWeek(anotherWeekModel: TimetableModel, date: Calendar)

    /**
     * Loads the seven days from date and merges them into the model as the picked week.
     */
    fun loadAnotherWeek(date: Calendar) = launchTask { mergeAnotherWeek(loadWeeks(7, date), date) }

    suspend fun loadWeeks(numberOfDays: Int, firstDate: Calendar): TimetableModel {

        val daysToLoad = mutableListOf<Pair<Calendar, Int>>()

        // load in chunks of up to seven days
        repeat((numberOfDays - 1) / 7 + 1) {
            // Cloning keeps firstDate unshifted; for 10 days the second chunk starts 7 days later
            // and covers min(3, 7) = 3 days.
            daysToLoad.add((firstDate.clone() as Calendar).apply { add(Calendar.DATE, 7 * it) } to min(numberOfDays - 7 * it, 7))
        }

        val meetingsDeferred = async {
            // The chunk requests run concurrently; awaitAll keeps their list order and flatten
            // joins them.
            daysToLoad.map { async { fetchUserTimetable(it.first.time.formatIso(), it.second) } }.awaitAll().flatten()
        }
        // The three follow-up fetches share one deferred, so meetings are requested only once.
        val plansDeferred = async { CourseUnitsFetcher(meetingsDeferred).fetch() }
        val activitiesDeferred = async { BuildingLocationsFetcher(meetingsDeferred).fetch() }
        val meetingsMapDeferred = async { getUsersInfo(meetingsDeferred.await().collectLecturerAndRelatedUserIds()) }

        // Sorted after joining, so activities from separate chunks end up in one order.
        val meetings = meetingsDeferred.await().sorted()
        val meetingsMap = meetingsMapDeferred.await()
        val activities = activitiesDeferred.await()
        val plans = plansDeferred.await()
        return TimetableModel(
            date = firstDate,
            timetable = meetings,
            users = meetingsMap,
            locations = activities,
            courseUnits = plans
        )
    }

}
