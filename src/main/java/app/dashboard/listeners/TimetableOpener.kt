/*
 * Callable that opens the timetable: each call creates a new TimetableFragment and shows it with
 * the dashboard's parent fragment manager.
 */
package app.dashboard.listeners

import app.util.UiUtils
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.timetable.TimetableFragment

class TimetableOpener(val fragment: DashboardFragment) : () -> Unit {
    override fun invoke() {
        val timetableFragment = TimetableFragment()
        UiUtils.showFragmentOrDefault(timetableFragment, fragment.parentFragmentManager)
    }
}
