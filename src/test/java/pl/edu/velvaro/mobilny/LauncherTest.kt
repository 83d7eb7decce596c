/*
 * Starts the app from its launcher. It checks that sign-in reaches the dashboard, that a server
 * version the app rejects ends on BadApiVersionActivity, that logging out returns to
 * LoginActivity, and that every drawer item naming a screen opens it. signIn returns a controller
 * whose get gives the running MainActivity.
 */
package pl.edu.velvaro.mobilny

import android.app.Activity
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.usosapi.UsosApi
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
        // The dashboard counts only once it is resumed. The three seconds after let its cards
        // fill.
        assertTrue(driver.settle { main.supportFragmentManager.fragments.any { it is DashboardFragment && it.isResumed } })
        driver.settle(3_000) { false }
        val screen = driver.screen(main)
        assertTrue(screen, screen.contains(main.getString(R.string.fragment_dashboard_title)))
        val user = driver.server.data()["users"]["100001"]
        // The header shows the signed-in user's first and last names from the server data.
        assertTrue(screen, screen.contains("${user["first_name"].asText()} ${user["last_name"].asText()}"))
    }

    @Test
    fun anUnsupportedServerVersionEndsOnItsScreen() {
        driver.server.data().with("installation").put("machine_version", "5.0.0.0-0")
        driver.launch()

        // The launcher's next started activity is started by hand and must be the bad version
        // screen.
        val next = driver.start<Activity>(driver.nextStarted()).get()

        assertTrue(next.toString(), next is BadApiVersionActivity)
        val screen = driver.screen(next)
        assertTrue(screen, screen.contains(next.getString(R.string.api_version_too_low)))
    }

    @Test
    fun loggingOutReturnsToTheSignInScreen() {
        val main = driver.signIn().get()
        driver.settle { main.supportFragmentManager.fragments.any { it is DashboardFragment && it.isResumed } }

        // Runs the drawer's logout action as a tap would.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_logout, 0)

        val next = driver.nextStarted()
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        // Logging out must start LoginActivity and drop the stored tokens.
        assertFalse(UsosApi.hasTokens)
    }

    @Test
    fun eachDrawerDestinationOpensItsScreen() {
        val main = driver.signIn().get()
        driver.settle { main.supportFragmentManager.fragments.any { it is DashboardFragment && it.isResumed } }
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // Items with a submenu are replaced by the submenu's items, so grouped destinations are
        // visited too.
        val items = (0 until menu.size()).map(menu::getItem)
            .flatMap { item -> item.subMenu?.let { sub -> (0 until sub.size()).map(sub::getItem) } ?: listOf(item) }
        // the scanner, the about and bug report dialogs and logging out open no screen of the drawer
        val notScreens = setOf(R.id.nav_scan, R.id.nav_about_app, R.id.nav_report_bug, R.id.nav_logout, R.id.nav_none)

        // Skips the items that open a scanner, a dialog or a logout instead of a screen.
        for (item in items.filter { it.itemId !in notScreens }) {
            // Calls the activity's handler directly, as the drawer does on a tap.
            main.onNavigationItemSelected(item)
            driver.settle(2_000) { false }
            // The last visible fragment is the screen just opened, and it must be resumed.
            val screen = main.supportFragmentManager.fragments.last { it.isVisible }
            assertTrue("${item.title}: ${screen.javaClass.simpleName}", screen.isResumed)
            driver.screen(main)
        }
    }
}
