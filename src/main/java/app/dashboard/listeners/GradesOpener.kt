/*
 * Callable that opens the grades screen: it shows a new GradesFragment, without arguments, through
 * the dashboard's parent fragment manager.
 */
package app.dashboard.listeners

import app.util.UiUtils
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

class GradesOpener(val fragment: DashboardFragment) : () -> Unit {
    override fun invoke() {
        val gradesFragment = GradesFragment()
        UiUtils.showFragmentOrDefault(gradesFragment, fragment.parentFragmentManager)
    }
}
