package timetable2

import com.google.android.material.tabs.TabLayout

import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout

class TabSelectionListener(val pageLayout: TimetablePageLayout) : TabLayout.OnTabSelectedListener {
	override fun onTabSelected(tab: TabLayout.Tab) {
		// Delegates to onTabReselected, so selecting a tab moves the pager to that page.
		onTabReselected(tab)
	}

	/**
	 * Intentionally empty; this event needs no handling.
	 */
	override fun onTabUnselected(tab: TabLayout.Tab) { }

	override fun onTabReselected(tab: TabLayout.Tab) {
		// Tab position maps directly to pager index, so tab and page order must match.
		pageLayout.pager.currentItem = tab.position
	}
}
