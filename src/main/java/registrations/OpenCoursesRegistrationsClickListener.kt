/*
 * Opens the courses-package RegistrationsFragment, written fully qualified because the imported
 * RegistrationsFragment name already means the host type.
 */
package registrations

import android.view.View

import app.util.UiUtils

import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment

class OpenCoursesRegistrationsClickListener(
    private val registrationsFragment: RegistrationsFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val newFragment = pl.edu.velvaro.mobilny.registrations.courses.RegistrationsFragment()

        UiUtils.showFragment(
            fragment = newFragment,
            fragmentManager = registrationsFragment.activityFragmentManager
        )
    }
}
