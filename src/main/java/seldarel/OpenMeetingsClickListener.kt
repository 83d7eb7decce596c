/*
 * Builds a new MeetingsFragment on each click; registrationsFragment here is the seldarel-package
 * type, not the one the registrations listeners take.
 */
package seldarel

import android.view.View

import app.util.UiUtils

import pl.edu.velvaro.mobilny.seldarel.RegistrationsFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingsFragment

/**
 * Opens MeetingsFragment through the fragment manager that registrationsFragment.activityFragmentManager supplies.
 */
class OpenMeetingsClickListener(
    private val registrationsFragment: RegistrationsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val newFragment = MeetingsFragment()

        UiUtils.showFragment(
            newFragment,
            registrationsFragment.activityFragmentManager
        )
    }
}
