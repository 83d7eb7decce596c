package timetable2

import com.google.android.material.tabs.TabLayout

import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout

class TabSelectionListener(val pageLayout: TimetablePageLayout) : TabLayout.OnTabSelectedListener {
	override fun a(tab: TabLayout.Tab) {
		// Delegates to c, so selecting a tab moves the pager to that page.
		c(tab)
	}

	/**
	 * Intentionally empty; this event needs no handling.
	 */
	override fun b(tab: TabLayout.Tab) { }

	override fun c(tab: TabLayout.Tab) {
		// Tab position maps directly to pager index, so tab and page order must match.
		pageLayout.pager.currentItem = tab.position
	}
}
