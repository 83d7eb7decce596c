package payments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import pl.edu.velvaro.mobilny.payments.AccountsFragment
import pl.edu.velvaro.mobilny.payments.RemittancesFragment
import pl.edu.velvaro.mobilny.payments.SettledPaymentsFragment
import pl.edu.velvaro.mobilny.payments.UnsettledPaymentsFragment

/**
 * Pager adapter whose page count is fixed at construction.
 */
class PagerAdapterWithCount(fragmentManager: FragmentManager, private val count: Int) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Reports the count passed in, whatever fragments exist.
     */
    override fun getCount(): Int {
        return this.count
    }

    /**
     * Pages in the order of the tabs: to pay, settled, all remittances, unsettled remittances
     * and, when the feature is on, accounts.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> UnsettledPaymentsFragment()
        1 -> SettledPaymentsFragment()
        2 -> RemittancesFragment(true)
        3 -> RemittancesFragment(false)
        else -> AccountsFragment()
    }
}
