/*
 * Moves the view pager to the page whose index matches the tab just selected; unselect and
 * reselect events are ignored.
 */
package umail

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import v4.UsosMailModuleBinding

class TabLayoutPagerListener(val viewPager: UsosMailModuleBinding) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) = (viewPager.viewPager as ViewPager2).setCurrentItem(tab.position)

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
