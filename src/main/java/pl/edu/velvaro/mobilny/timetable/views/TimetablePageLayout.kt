/*
 * Hosts a TabLayout and a ViewPager inflated from fragment_timetable_page_layout and shows one
 * timetable page per day. Page swipes move the selected tab through TabLayoutOnPageChangeListener,
 * while tab selection goes to a TabSelectionListener bound to this layout. setPage must run first:
 * it fills the pager and tabs and stores the shown days, which setActiveDay checks indices
 * against.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.timetable.TimetablePageView
import app.timetable.data.ActivityModel
import app.timetable3.TimetablePagerAdapter
import java.util.Calendar
import pl.edu.velvaro.mobilny.base.UsosFragment
import com.google.android.material.tabs.TabLayout
import pl.poznan.ue.mobilny.R
import timetable2.TabSelectionListener

class TimetablePageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0) {
	val tabLayout: TabLayout
	val pager: ViewPager

	init {
		LayoutInflater.from(context).inflate(R.layout.fragment_timetable_page_layout, this)
		tabLayout = findViewById(R.id.tabsLayout)
		pager = findViewById(R.id.pager)

		pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
		tabLayout.addOnTabSelectedListener(TabSelectionListener(this))
	}

	/**
	 * Days currently shown, after any weekend trimming; setActiveDay checks indices against its
	 * size.
	 */
	var days: List<List<ActivityModel>> = listOf()

	/**
	 * Shows one page per day, with a tab per day when there are several: Monday to Friday, or the
	 * whole week when the weekend has classes. A single day gets no tabs.
	 */
	fun setPage(
			days: List<List<ActivityModel>>,
			fragment: UsosFragment<*, *>,
			settings: TimetablePageView.VisibilitySettings,
			date: Calendar
	) {
		// A full week whose Saturday and Sunday (indices 5 and 6) are both empty is cut to its
		// first five days; e.g. seven lists with classes only on Monday to Wednesday become five.
		val shownDays = if (days.size == 7 && days[5].isEmpty() && days[6].isEmpty()) days.take(5) else days
		this.days = shownDays
		pager.adapter = TimetablePagerAdapter(context, shownDays, fragment, settings, date)
		// Old tabs are removed before new ones are added, so repeated calls do not pile them up.
		tabLayout.removeAllTabs()
		tabLayout.visibility = if (shownDays.size > 1) VISIBLE else GONE
		if (shownDays.size > 1) {
			(if (shownDays.size == 5) weekdays else weekdaysWithWeekend).forEach { (label, description) ->
				tabLayout.addTab(tabLayout.newTab().setText(label).setContentDescription(description))
			}
		}
	}

	fun setActiveDay(dayNumber: Int) {
		// Out-of-range day numbers are ignored; e.g. 6 does nothing when only five weekdays are
		// shown.
		if (dayNumber < days.size && dayNumber >= 0) {
			tabLayout.getTabAt(dayNumber)?.select()
		}
	}

	/**
	 * Pairs of tab label and accessibility description string resources, listed Monday first so
	 * each position matches a page index.
	 */
	companion object {
		val weekdays = listOf(
				R.string.calendar_monday to R.string.calendar_monday_accessibility,
				R.string.calendar_tuesday to R.string.calendar_tuesday_accessibility,
				R.string.calendar_wednesday to R.string.calendar_wednesday_accessibility,
				R.string.calendar_thursday to R.string.calendar_thursday_accessibility,
				R.string.calendar_friday to R.string.calendar_friday_accessibility
		)

		val weekdaysWithWeekend = listOf(
				R.string.calendar_monday to R.string.calendar_monday_accessibility,
				R.string.calendar_tuesday to R.string.calendar_tuesday_accessibility,
				R.string.calendar_wednesday to R.string.calendar_wednesday_accessibility,
				R.string.calendar_thursday to R.string.calendar_thursday_accessibility,
				R.string.calendar_friday to R.string.calendar_friday_accessibility,
				R.string.calendar_saturday to R.string.calendar_saturday_accessibility,
				R.string.calendar_sunday to R.string.calendar_sunday_accessibility
		)
	}
}
