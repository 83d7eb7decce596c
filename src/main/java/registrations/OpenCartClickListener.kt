/*
 * Each click builds a new CartFragment, so repeated taps hand UiUtils.showFragment a fresh
 * instance each time; the host fragment is kept only to reach its fragment manager when clicked.
 */
package registrations

import android.view.View

import app.util.UiUtils

import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment
import pl.edu.velvaro.mobilny.registrations.courses.CartFragment

/**
 * Opens CartFragment through the fragment manager that registrationsFragment.activityFragmentManager supplies.
 */
class OpenCartClickListener(
    private val registrationsFragment: RegistrationsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val newFragment = CartFragment()

        UiUtils.showFragment(
            fragment = newFragment,
            fragmentManager = registrationsFragment.activityFragmentManager
        )
    }
}
