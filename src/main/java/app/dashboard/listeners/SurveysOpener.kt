/*
 * Callable that opens the surveys list: each call creates a new SurveysListFragment and shows it
 * with the dashboard's parent fragment manager.
 */
package app.dashboard.listeners

import app.util.UiUtils
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListFragment

class SurveysOpener(val fragment: DashboardFragment) : () -> Unit {
    override fun invoke() {
        val surveysFragment = SurveysListFragment()
        UiUtils.showFragmentOrDefault(surveysFragment, fragment.parentFragmentManager)
    }
}
