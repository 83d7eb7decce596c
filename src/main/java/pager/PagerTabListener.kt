/*
 * Moves the ViewPager to the selected tab's index, assuming tabs and pages share positions;
 * reselecting or unselecting does nothing.
 */
package pager

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

class PagerTabListener(private val pager: ViewPager) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        pager.currentItem = tab.position
    }
}
