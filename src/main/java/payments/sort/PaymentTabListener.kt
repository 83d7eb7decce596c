/*
 * Keeps the fragment's view pager on the page matching the selected tab's position; unselecting
 * and reselecting a tab do nothing.
 */
package payments.sort

import com.google.android.material.tabs.TabLayout

import pl.edu.velvaro.mobilny.payments.PaymentsFragment

class PaymentTabListener(val fragment: PaymentsFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        fragment.binding.viewPager.currentItem = tab.position
    }
}
