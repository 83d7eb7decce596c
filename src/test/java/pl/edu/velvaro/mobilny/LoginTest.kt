/*
 * Covers two sign-ins that can't complete: the university's page refuses access, and no browser
 * fit to open it is installed. loginScreen launches the app and starts the first activity the
 * launcher asks for, which is the sign-in screen. Each test then checks that no user is signed in
 * and no further activity is started.
 */
package pl.edu.velvaro.mobilny

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pl.edu.velvaro.mobilny.usosapi.isUserLoggedInApi
import pl.poznan.ue.mobilny.R

/** Sign in, where it can't: the sign-in refused at the university's page, and no safe browser to open it in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * Returns the controller rather than the activity, so a test can later deliver a new intent to
     * it.
     */
    private fun loginScreen(): ActivityController<LoginActivity> {
        driver.launch()
        return driver.start(driver.nextStarted())
    }

    @Test
    fun aSignInRefusedInTheBrowserLeavesTheUserSignedOutWithRetry() {
        val controller = loginScreen()
        val login = controller.get()
        // Tapping sign-in starts the browser.
        tapText(login, login.getString(R.string.login_sign_in))
        // The browser's intent is consumed here, so the later check for a started activity sees
        // only what follows.
        driver.nextStarted()

        // Delivers the redirect with error=access_denied, as the browser would return it.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pl.poznan.ue.mobilny://usos_api_redirect?error=access_denied")))
        driver.settle(2_000) { false }

        assertFalse(isUserLoggedInApi(driver.app))
        assertNull(shadowOf(driver.app).nextStartedActivity)
        // The user stays signed out, nothing else starts, and the screen offers a retry.
        assertTrue(driver.screen(login), shownTexts(login).contains(login.getString(R.string.login_retry)))
    }

    @Test
    fun withoutASafeBrowserTheSignInPageIsNotOpened() {
        // the only browser goes away
        shadowOf(driver.app.packageManager).apply {
            // Removes the only browser's intent filter, activity and package, so nothing can open
            // the sign-in page.
            clearIntentFilterForActivity(ComponentName("org.mozilla.firefox", "org.mozilla.firefox.Browser"))
            removeActivity(ComponentName("org.mozilla.firefox", "org.mozilla.firefox.Browser"))
            removePackage("org.mozilla.firefox")
        }
        val login = loginScreen().get()

        tapText(login, login.getString(R.string.login_sign_in))

        // With no fit browser, the screen says so instead of opening the page.
        assertTrue(driver.settle { shownTexts(login).contains(login.getString(R.string.no_safe_browser_found)) })
        assertNull(shadowOf(driver.app).nextStartedActivity)
        assertFalse(isUserLoggedInApi(driver.app))
    }
}
