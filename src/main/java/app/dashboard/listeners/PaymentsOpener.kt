/*
 * Callable that opens payments: each call creates a new PaymentsFragment and shows it with the
 * dashboard's parent fragment manager.
 */
package app.dashboard.listeners

import app.util.UiUtils
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.payments.PaymentsFragment

class PaymentsOpener(val fragment: DashboardFragment) : () -> Unit {
    override fun invoke() {
        val paymentsFragment = PaymentsFragment()
        UiUtils.showFragmentOrDefault(paymentsFragment, fragment.parentFragmentManager)
    }
}
