package registrations

import android.view.View

import util.showFragmentOrDefault

import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment
import pl.edu.velvaro.mobilny.registrations.courses.CartFragment

/**
 * Opens CartFragment through the fragment manager that registrationsFragment.a1() supplies.
 */
class OpenCartClickListener(
    private val registrationsFragment: RegistrationsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A new instance on every click, so no state carries over between openings.
        val newFragment = CartFragment()

        showFragmentOrDefault(
            fragment = newFragment,
            fragmentManager = registrationsFragment.a1()
        )
    }
}
