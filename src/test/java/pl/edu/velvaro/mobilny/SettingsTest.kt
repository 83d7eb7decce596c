/*
 * Opens the settings screen through the driver and checks what a student sees and how the
 * screen-lock switch and the theme list react. Changes are made by setting the preference objects
 * directly. Outcomes are read from the shown texts, the default shared preferences and the
 * driver's record of started activities. The keyguard shadow decides whether the device counts as
 * secured, and that is what separates the second test from the third.
 */
package pl.edu.velvaro.mobilny

import android.app.KeyguardManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.preferences.AppSettingsFragment
import pl.poznan.ue.mobilny.R

/** The settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun aStudentSeesHerSettings() {
        // open signs in and selects the settings entry in the drawer; the cast fails if another
        // screen is current.
        val main = driver.open(R.id.nav_settings)
        val settings = driver.current(main) as AppSettingsFragment

        val screen = driver.screen(settings)
        assertTrue(screen, screen.contains(main.getString(R.string.settings_crashlytics_title)))
        assertTrue(screen, screen.contains(main.getString(R.string.settings_language)))
        // a student can hide the student's part of the drawer, not the staff's
        assertEquals(main.getString(R.string.settings_hide_student), settings.findPreference<Preference>("hide_student_section")?.title)
        // The staff option is absent altogether for a student, not just hidden, so findPreference
        // returns null.
        assertNull(settings.findPreference<Preference>("hide_employee_section"))
    }

    @Test
    fun theScreenLockNeedsAPinAndTheThemeAsksForARestart() {
        val main = driver.open(R.id.nav_settings)
        val settings = driver.current(main) as AppSettingsFragment
        val prefs = PreferenceManager.getDefaultSharedPreferences(main)

        // no PIN, pattern or password on the device: the switch goes back off and says why
        settings.findPreference<SwitchPreference>("screenlock")!!.isChecked = true
        // The stored value must read false; the default of true in the read below makes the check
        // fail if the key were never written back.
        assertTrue(driver.settle { shownTexts(main).contains(main.getString(R.string.settings_screenlock_pin_required)) })
        assertFalse(prefs.getBoolean("screenlock", true))
        assertFalse(settings.findPreference<SwitchPreference>("screenlock")!!.isChecked)

        // Choosing dark asks for a restart, and pressing OK must start SplashActivity as the next
        // started activity.
        settings.findPreference<ListPreference>("app_theme")!!.value = "dark"
        assertTrue(driver.settle { shownTexts(main).contains(main.getString(R.string.app_restart_required)) })
        assertTrue(driver.clickDialogButton(main.getString(R.string.menu_action_ok)))
        assertEquals(SplashActivity::class.java.name, driver.nextStarted().component?.className)
    }

    @Test
    fun withAPinOnTheDeviceTheScreenLockStaysOnAndLeavingRemindsToLockTheScreen() {
        // The keyguard shadow reports a secured device, so the switch keeps its on state.
        shadowOf(driver.app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        val main = driver.open(R.id.nav_settings)
        val settings = driver.current(main) as AppSettingsFragment

        settings.findPreference<SwitchPreference>("screenlock")!!.isChecked = true
        driver.settle(500) { false }
        // Here the default is false, so the check passes only if true was really stored.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("screenlock", false))

        // The first back leaves settings; only the second, from the screen below, brings the leave
        // prompt, which uses the PIN wording while the screen lock is on.
        main.onBackPressed()
        driver.settle(500) { false }
        main.onBackPressed()
        assertTrue(driver.settle { shownTexts(main).contains(main.getString(R.string.core_leave_message_pin)) })
    }
}
