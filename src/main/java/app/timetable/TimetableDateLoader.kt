/*
 * Asks the user for a date, moves it to its week start, shows loading and has the view model load
 * that week.
 */
package app.timetable

import app.base.Timestamped
import app.util.pickDate
import app.util.setToWeekStart
import kotlinx.coroutines.CoroutineScope

class TimetableDateLoader(private val pageView: TimetablePageView<*>) {
  suspend fun CoroutineScope.load() {
    // A failed or abandoned pick changes nothing.
    runCatching {
          pickDate(pageView.fragment.parentFragmentManager)
        }
        .onSuccess {
          val today = it
          setToWeekStart(today)

          pageView.showLoading()
          pageView.viewModel.loadAnotherWeek(today)
        }
  }
}
