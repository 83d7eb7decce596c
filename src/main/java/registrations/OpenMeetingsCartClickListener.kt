/*
 * Each click creates a new MeetingsCartFragment and shows it through the host's
 * activityFragmentManager; CartViewFunction uses it for the meetings item.
 */
package registrations

import android.view.View

import app.util.UiUtils

import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsCartFragment

class OpenMeetingsCartClickListener(
    private val registrationsFragment: RegistrationsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val newFragment = MeetingsCartFragment()

        UiUtils.showFragment(
            fragment = newFragment,
            fragmentManager = registrationsFragment.activityFragmentManager
        )
    }
}
