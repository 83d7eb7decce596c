/*
 * Builds the app's settings screen in code and reacts when those settings change.
 * onCreatePreferences puts together a list of preferences, leaving out the ones whose condition
 * fails, and adds them to a new screen. It then registers the fragment as a listener on that
 * screen's shared preferences. From then on, onSharedPreferenceChanged turns the screen-lock
 * switch back off when the device can't support it, and asks for a restart after settings that
 * only take effect on relaunch.
 */
package pl.edu.velvaro.mobilny.preferences

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.preference.TwoStatePreference

import app.util.RestartDialogListener
import app.util.UiUtils

import app.config.UserModel

import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

import pl.poznan.ue.mobilny.R

class AppSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The search action is hidden on this screen.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.action_search)?.isVisible = false
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setTitle(R.string.navigation_settings)
        // This is needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

        // Throws IllegalArgumentException if the fragment is not attached to a context.
        val context = requireNotNull(context)
        val screen = preferenceManager.createPreferenceScreen(context)
        // listOfNotNull drops the null entries. These are the conditional preferences whose takeIf
        // check failed, and the accessibility entry when its URL resource is blank. The screen
        // order follows the order in this list.
        listOfNotNull(
            SwitchPreference(context).apply {
                key = "crashlytics_enabled"
                title = context.getString(R.string.settings_crashlytics_title)
                summary = context.getString(R.string.settings_crashlytics_description)
                setDefaultValue(true)
            },
            SwitchPreference(context).apply {
                key = "hide_my_face"
                title = context.getString(R.string.hide_my_face_title)
                summary = context.getString(R.string.hide_my_face_description)
                setDefaultValue(false)
            },
            ListPreference(context).apply {
                key = "language"
                title = context.getString(R.string.settings_language)
                summary = context.getString(R.string.settings_language_summary)
                // Entries and entryValues match by index, so "English" stores "en". This
                // preference has no default value.
                entries = arrayOf("Polski", "English")
                entryValues = arrayOf("pl", "en")
            },
            ListPreference(context).apply {
                key = "mail_send_method"
                title = context.getString(R.string.mail_send_title)
                // The string array resource must list its labels in the same order as the three
                // values below.
                entries = context.resources.getStringArray(R.array.mail_send_method)
                entryValues = arrayOf("umail", "native", "ask")
                setDefaultValue("ask")
            },
            ListPreference(context).apply {
                key = "app_theme"
                title = context.getString(R.string.app_theme)
                entries = context.resources.getStringArray(R.array.app_themes)
                entryValues = arrayOf("light", "dark", "systemDefault")
                setDefaultValue("systemDefault")
            },
            SwitchPreference(context).apply {
                key = "aggregate_groups_by_course"
                title = context.getString(R.string.settings_group_aggregation_title)
                summary = context.getString(R.string.settings_group_aggregation_description)
                setDefaultValue(false)
            }.takeIf { FeaturesChecker.isEnabled(Feature.ModuleElement.Groups.AggregateByCourse) },
            SwitchPreference(context).apply {
                key = "screenlock"
                title = context.getString(R.string.settings_screenlock_title)
                summary = context.getString(R.string.settings_screenlock_description)
                setDefaultValue(false)
            }.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.M },
            SwitchPreference(context).apply {
                key = "hide_employee_section"
                title = context.getString(R.string.settings_hide_employee)
                summary = context.getString(R.string.settings_hide_employee_description)
                // A missing current user counts as status 0, so the switch is hidden. Any positive
                // staffStatus shows it.
                setDefaultValue(false)
            }.takeIf { (UserModel.current?.staffStatus ?: 0) > 0 },
            SwitchPreference(context).apply {
                key = "hide_student_section"
                title = context.getString(R.string.settings_hide_student)
                summary = context.getString(R.string.settings_hide_student_description)
                setDefaultValue(false)
            }.takeIf { (UserModel.current?.studentStatus ?: 0) > 0 },
            Preference(context).apply {
                // Nothing is stored for this entry. Tapping it only launches the attached
                // ACTION_VIEW intent.
                isPersistent = false
                title = context.getString(R.string.settings_usos_api)
                summary = context.getString(R.string.settings_usos_api_summary)
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.university.example/apps/"))
            },
            Preference(context).apply {
                isPersistent = false
                title = context.getString(R.string.settings_privacy_policy)
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.settings_privacy_policy_url)))
            },
            context.getString(R.string.settings_accessibility_declaration_url).takeIf { it.isNotBlank() }?.let { url ->
                Preference(context).apply {
                    isPersistent = false
                    title = context.getString(R.string.settings_accessibility_declaration)
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                }
            },
            Preference(context).apply {
                isPersistent = false
                title = context.getString(R.string.settings_write_to_us)
                // A mailto URI with ACTION_VIEW opens a mail app with the recipient filled in.
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contact@university.example"))
            }
        ).forEach {
            // With no icons used, this removes the empty left margin so titles line up with the
            // screen edge.
            it.isIconSpaceReserved = false
            screen.addPreference(it)
        }
        preferenceScreen = screen

        // This must follow the screen assignment, because the listener is attached to the shared
        // preferences of the screen that was just set.
        preferenceScreen?.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        if (key == "screenlock") {
            // This is null if no preference with this key exists or it isn't a SwitchPreference,
            // and then nothing below runs.
            val screenlockSwitch: TwoStatePreference? = findPreference<Preference>("screenlock") as? SwitchPreference

            val keyguardManager = context?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            if (screenlockSwitch?.isChecked == true) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Unchecking the switch fires this listener again for "screenlock". The switch
                    // is now off, so the block is skipped and there is no loop.
                    return screenlockSwitch.setChecked(false)
                }

                // A missing KeyguardManager is treated the same as a device without a secure lock
                // screen, and the switch is turned back off.
                if (keyguardManager?.isDeviceSecure != true) {
                    screenlockSwitch.setChecked(false)
                    UiUtils.showSnackbarResource(view, R.string.settings_screenlock_pin_required, -1)
                }
            }
        }

        // These settings show a restart dialog each time they change. "screenlock" is not in the
        // list, so it takes effect without a restart.
        if (key in listOf("app_theme", "language", "hide_employee_section", "hide_student_section")) {
            context?.let { context ->
                AlertDialog.Builder(context)
                    .setMessage(R.string.app_restart_required)
                    .setPositiveButton(R.string.menu_action_ok, RestartDialogListener(context, 1))
                    .show()
            }
        }
    }

    companion object {
        val defaultMode = 0
    }
}
