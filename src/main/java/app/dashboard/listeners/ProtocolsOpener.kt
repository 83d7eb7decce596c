/*
 * Callable that opens the protocols list: each call creates a new ProtocolsListFragment and shows
 * it with the dashboard's parent fragment manager.
 */
package app.dashboard.listeners

import app.util.UiUtils
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.protocols.ProtocolsListFragment

class ProtocolsOpener(val fragment: DashboardFragment) : () -> Unit {
    override fun invoke() {
        val protocolsListFragment = ProtocolsListFragment()
        UiUtils.showFragmentOrDefault(
            protocolsListFragment,
            fragment.parentFragmentManager
        )
    }
}
