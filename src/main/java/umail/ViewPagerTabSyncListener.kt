/*
 * Selects the tab whose index matches the page just shown, so the tab strip follows swipes between
 * pages.
 */
package umail

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import v4.UsosMailModuleBinding

class ViewPagerTabSyncListener(val tabLayout: UsosMailModuleBinding) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        (tabLayout.tabLayout as TabLayout).selectTab((tabLayout.tabLayout as TabLayout).getTabAt(position), true)
    }
}
