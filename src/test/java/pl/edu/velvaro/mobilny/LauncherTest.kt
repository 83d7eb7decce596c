package pl.edu.velvaro.mobilny

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.poznan.ue.mobilny.R

/** The app from its launcher, against the stand-in API server. Run alone, it is the app's start command. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun theLauncherSignsInAndReachesTheDashboard() {
        val main = driver.signIn().get()
        assertTrue(driver.settle { main.supportFragmentManager.fragments.any { it is DashboardFragment && it.isResumed } })
        driver.settle(3_000) { false }
        val screen = driver.screen(main)
        assertTrue(screen, screen.contains(main.getString(R.string.fragment_dashboard_title)))
    }
}
