/*
 * Lets the user pick a date, passes it through setToWeekStart, fetches seven days of timetable
 * from it and stores that timetable with the date in the fragment's view model.
 */
package model

import app.util.pickDate
import app.util.setToWeekStart
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import timetable.TimetableFetcher

class SelectDateCoroutine(private val fragment: UserDisplayFragment) {
    suspend operator fun invoke() {
        val date = runCatching { pickDate(fragment.parentFragmentManager) }

        // Any exception from picking ends the call without changes.
        if (date.isSuccess) {
            val chosenDate = date.getOrThrow()
            setToWeekStart(chosenDate)
            val viewModel = fragment.viewModel
            viewModel.launchTask {
                val timetableModel = viewModel.dataSource.let {
                    // coroutineScope returns only after fetch and any child coroutines it starts
                    // in this scope finish.
                    coroutineScope { TimetableFetcher(7,
                        chosenDate,
                        it).fetch(this) }
                }
                val timetable = timetableModel.timetable
                viewModel.updateModel({
                    anotherWeekTimetable = timetable
                    anotherWeekDate = chosenDate
                }, true)
            }
        }
    }
}
