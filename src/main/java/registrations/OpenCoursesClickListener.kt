/*
 * Each click creates a new CoursesFragment, the one from the meetings package, and
 * RegistrationsViewFunction puts this listener on the meetings item, not on courses.
 */
package registrations

import android.view.View

import app.util.UiUtils

import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment
import pl.edu.velvaro.mobilny.registrations.meetings.CoursesFragment

/**
 * Opens CoursesFragment through the fragment manager that registrationsFragment.activityFragmentManager supplies.
 */
class OpenCoursesClickListener(
    private val registrationsFragment: RegistrationsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val newFragment = CoursesFragment()

        UiUtils.showFragment(
            newFragment,
            registrationsFragment.activityFragmentManager
        )
    }
}
