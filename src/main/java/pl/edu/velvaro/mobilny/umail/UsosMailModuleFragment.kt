/*
 * Builds the mail module screen: a view pager with four pages and a tab layout whose tabs label
 * them. The page factories and the tab titles are matched by position, so page i gets title i; a
 * new page needs an entry in both lists at the same place. Two listeners built on the binding keep
 * the two views in step: one reacts to tab selection and the other to page changes.
 */
package pl.edu.velvaro.mobilny.umail

import umail.adapters.FragmentTabsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import pl.edu.velvaro.mobilny.base.UsosMetaFragment
import pl.poznan.ue.mobilny.R
import umail.GroupsUserListFragmentFactory
import umail.TabLayoutPagerListener
import umail.UsosMailHistoryFragmentFactory
import umail.UsosMailSendMessageFragmentFactory
import umail.UsosMailSendMessageToUnitFragmentFactory
import umail.ViewPagerTabSyncListener
import v4.UsosMailModuleBinding

class UsosMailModuleFragment : UsosMetaFragment() {
    override val titleRes = R.string.fragment_umail_title
    override val navigationItemId = R.id.nav_usos_mail

    override fun createMainView(inflater: LayoutInflater, layout: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        // The layout is inflated without being attached to the parent, and its root is returned
        // for the caller to place.
        val mailModuleBinding = UsosMailModuleBinding.inflate(inflater, layout, false)

        mailModuleBinding.viewPager.adapter = FragmentTabsAdapter(
            this, listOf(
                UsosMailSendMessageFragmentFactory,
                UsosMailSendMessageToUnitFragmentFactory,
                GroupsUserListFragmentFactory,
                UsosMailHistoryFragmentFactory
            )
        )
        // Set the text for each tab
        listOf(
            R.string.fragment_umail_tab_send_menu,
            R.string.fragment_umail_tab_send_email_to_unit,
            R.string.fragment_umail_tab_group,
            R.string.fragment_umail_tab_history
        ).forEach { tab ->
            mailModuleBinding.tabLayout.newTab()
                .setText(tab)
                .also { mailModuleBinding.tabLayout.addTab(it) }
        }
        // Set up tabs change listeners
        mailModuleBinding.tabLayout.addOnTabSelectedListener(TabLayoutPagerListener(mailModuleBinding))
        // Registered alongside the tab listener, so swiping the pager also updates which tab is
        // selected, just as selecting a tab moves the pager.
        mailModuleBinding.viewPager.registerOnPageChangeCallback(ViewPagerTabSyncListener(mailModuleBinding))
        return mailModuleBinding.root
    }

}
