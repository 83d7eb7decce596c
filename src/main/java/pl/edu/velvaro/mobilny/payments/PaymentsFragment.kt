/*
 * Shows payments as tabs over a ViewPager. On every model load it rebuilds the tabs: four are
 * always present, and a fifth, for accounts, is added only when that feature is enabled. It then
 * gives the pager an adapter sized to the tab count and links the pager and tabs in both
 * directions. createMainView must set binding before onModelLoaded uses it.
 */
package pl.edu.velvaro.mobilny.payments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.Timestamped
import app.binding.PaymentsBinding
import app.payments.UserPaymentsModel
import com.google.android.material.tabs.TabLayout
import payments.PagerAdapterWithCount
import payments.sort.PaymentTabListener
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R

class PaymentsFragment : UsosFragment<Timestamped, PaymentsViewModel>(PaymentsViewModel::class) {

    override val titleRes = R.string.fragment_payments_title
    override val navigationItemId = R.id.nav_payments
    override val isSwipeRefreshEnabled = false

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        binding = PaymentsBinding.inflate(inflater, container, true)
        return binding.root
    }

    override fun onModelLoaded(model: Timestamped) {
        model as UserPaymentsModel
        // Old tabs are cleared first, so a repeated load does not add duplicate tabs.
        binding.tabLayout.removeAllTabs()
        val tabTitles = mutableListOf<Int>().apply {
            add(R.string.payments_unsettled)
            add(R.string.payments_settled)
            add(R.string.payments_remittances_all)
            add(R.string.payments_remittances_unsettled)
            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Payments.Accounts)) {
                add(R.string.payments_accounts)
            }
        }
        tabTitles.forEach { title ->
            val tab = binding.tabLayout.newTab()
            tab.setText(title)
            binding.tabLayout.addTab(tab)
        }
        // The page count follows the tab count: five with accounts enabled, four otherwise.
        binding.viewPager.setAdapter(PagerAdapterWithCount(childFragmentManager, binding.tabLayout.tabCount))
        // Swiping pages moves the tab selection, and the next line sends tab selections to
        // PaymentTabListener.
        binding.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))
        binding.tabLayout.addOnTabSelectedListener(PaymentTabListener(this))
    }

    /**
     * Reading this before createMainView assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PaymentsBinding
}
