/*
 * Suspending function object that asks the user to confirm a demo run. On confirmation it switches
 * the API into demo mode and simulates a click on the login text view.
 */
package app.common

import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.poznan.ue.mobilny.R
import app.util.UiUtils

@Suppress("UNUSED")
class DemoRunCoroutine(
        private val activity: LoginActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
            val fragmentManager = activity.supportFragmentManager
            val confirmed = UiUtils.confirmWithUser(fragmentManager,
                    activity.getString(R.string.demo_run_dialog))
            if (confirmed) {
                UsosApi.setDemoRun(true)
                // The demo flag is set before the simulated click, so it is already in place when
                // the click handler runs.
                activity.binding.textViewLogin.performClick()
            }
    }
}
