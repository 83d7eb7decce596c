/*
 * Builds the registrations screen as a tab strip over a pager with two pages, one for registering
 * and one for the cart. createMainView inflates the layout, checks that both required views exist,
 * stores them in binding, and wires the pager's adapter to the tabs.
 */
package pl.edu.velvaro.mobilny.registrations

import ui.dropdown.listeners.TabPagerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.binding.RegistrationsModuleBinding
import pl.edu.velvaro.mobilny.base.UsosMetaFragment
import pl.poznan.ue.mobilny.R
import registrations.CartViewFunction
import registrations.RegistrationsViewFunction

class RegistrationsFragment : UsosMetaFragment() {
    override val titleRes = R.string.registrations_title
    override val navigationItemId = R.id.nav_registrations

    /**
     * This is set only in createMainView, so reading it earlier throws.
     */
    lateinit var binding: RegistrationsModuleBinding

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.registrations_module, container, false)
        val tabLayout = ViewBindings.findChildViewById<TabLayout>(rootView, R.id.tab_layout)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.tab_layout))
        val viewPager = ViewBindings.findChildViewById<ViewPager>(rootView, R.id.view_pager)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.view_pager))
        // The layout's root must be a LinearLayout, or this cast fails.
        binding = RegistrationsModuleBinding(rootView as LinearLayout, tabLayout, viewPager)

        // Each page pairs its tab title with a view function that is given this fragment.
        viewPager.adapter = TabPagerAdapter(listOf(
            getString(R.string.registrations_register_title) to RegistrationsViewFunction(this),
            getString(R.string.registrations_cart_title) to CartViewFunction(this)))

        // Builds the tabs from the pager's adapter and keeps tab and page selection in step.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        return binding.root
    }
}
