package seldarel

import android.view.View

import util.showFragmentOrDefault

import pl.edu.velvaro.mobilny.seldarel.RegistrationsFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingsFragment

/**
 * Opens MeetingsFragment through the fragment manager that registrationsFragment.a1() supplies.
 */
class OpenMeetingsClickListener(
    private val registrationsFragment: RegistrationsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A new instance on every click, so no state carries over between openings.
        val newFragment = MeetingsFragment()

        showFragmentOrDefault(
            newFragment,
            registrationsFragment.a1()
        )
    }
}
