/*
 * Signs in and opens About from the drawer, then taps the licences button in the shown dialog and
 * expects the licences activity to start.
 */
package pl.edu.velvaro.mobilny

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.poznan.ue.mobilny.R

/** About the app, and the open-source licences from it. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun aboutShowsTheVersionAndOpensTheLicences() {
        val main = driver.open(R.id.nav_about_app)

        val screen = driver.screen(main)
        // The screen text is the assertion message, so a failure shows what was on screen.
        assertTrue(screen, screen.contains("1.13.1d"))
        // clickDialogButton looks only in the top showing dialog, so the licences button must be
        // there.
        assertTrue(driver.clickDialogButton(main.getString(R.string.core_licenses)))
        assertEquals(OssLicensesMenuActivity::class.java.name, driver.nextStarted().component?.className)
    }
}
