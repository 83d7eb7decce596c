/*
 * Callable that runs pickSession in the dashboard fragment's lifecycleScope, so the picker
 * coroutine is cancelled once that fragment's lifecycle is destroyed.
 */
package app.dashboard.listeners

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

class LaunchSessionPicker(
    val fragment: DashboardFragment,
    val report: ExamReport
) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            pickSession(report, fragment)
        }
    }
}
