/*
 * Checks the hidden feature list behind the about dialog. The test opens the dialog from the
 * drawer and clicks its version view, checking that only the seventh click replaces the screen
 * with FeaturesFragment. It then reads the list's text, where each row names a module and gives
 * the reason it is off.
 */
package pl.edu.velvaro.mobilny

import android.view.View
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.features.FeaturesFragment
import pl.poznan.ue.mobilny.R

/** The feature list, reached by tapping the version in "about" seven times. */
@RunWith(RobolectricTestRunner::class)
class FeaturesTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun sevenTapsOnTheVersionListTheFeaturesAndWhyEachIsOff() {
        // Opening this drawer item shows the about dialog, not a fragment.
        val main = driver.open(R.id.nav_about_app)

        // Takes the topmost dialog still showing, which is the about dialog.
        val version = ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.tvAppVersion)
        // Six clicks must not be enough.
        repeat(6) { version.performClick() }
        assertTrue(driver.current(main) !is FeaturesFragment)
        version.performClick()
        // The seventh click opens the list.
        driver.settle { driver.current(main) is FeaturesFragment }

        val screen = driver.screen(driver.current(main))
        // the first rows: a module switched off in the app's configuration, and one that isn't for a student
        assertTrue(screen, screen.contains("AdministrativeDocuments\n   " + main.getString(R.string.fragment_features_disabled_by_config)))
        // In the screen text, each reason follows its module's name on the next line, indented by
        // three spaces.
        assertTrue(screen, screen.contains("Attendance\n   " + main.getString(R.string.fragment_features_not_available_to_user)))
    }
}
