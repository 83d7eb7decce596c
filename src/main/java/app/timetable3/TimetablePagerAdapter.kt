/*
 * Supplies one pager page per day, built from that day's list of activities. instantiateItem wraps
 * a TimetableLayout in a scroll view. For a day with no activities it also stacks a centred
 * message over that view inside an extra frame. The outermost view is both added to the container
 * and returned as the page key, which destroyItem and isViewFromObject rely on.
 */
package app.timetable3

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.PagerAdapter
import app.timetable.data.ActivityModel
import java.util.Calendar
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.timetable.views.TimetableLayout
import pl.poznan.ue.mobilny.R
import app.timetable.TimetablePageView

// W przekazanym zestawie planów na tydzien (sygnatura List<List<ActivityModel>>) (przykladowo Pn,Wt,Sr)
// mamy przyporzadkowane kolekcje aktywnosci ,nalezace do danego dnia.
class TimetablePagerAdapter(
        private val context: Context,
        private val days: List<List<ActivityModel>>,
        private val fragment: UsosFragment<*, *>,
        private val visibilitySettings: TimetablePageView.VisibilitySettings,
        private val calendar: Calendar?
) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The object is the view instantiateItem returned, so this removes the whole page,
        // including any empty-day frame.
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return days.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // NestedScrollView extends FrameLayout, which lets this variable later hold the plain
        // frame used for empty days.
        var layout: FrameLayout = NestedScrollView(context)
        layout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        var timetableLayout = TimetableLayout(layout.context)
        val list = days[position]
        timetableLayout.setTimetable(list, fragment, visibilitySettings, calendar)
        timetableLayout.setMaxStartHour(7)
        timetableLayout.setMinEndHour(23)
        // The page index is kept as the timetable view's tag.
        timetableLayout.tag = position
        layout.addView(timetableLayout)
        // On an empty day the scroll view and a full-size message share a new frame, and the
        // message is drawn on top because it is added second.
        if (days[position].isEmpty()) {
            val container2 = FrameLayout(context)
            container2.addView(layout)
            val noActivitiesTV = TextView(context)
            noActivitiesTV.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            noActivitiesTV.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            noActivitiesTV.text = noActivitiesTV.context.getString(R.string.message_no_activities)
            val  typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            noActivitiesTV.typeface = typeface
            noActivitiesTV.setBackgroundColor(ContextCompat.getColor(context, R.color.black12))
            noActivitiesTV.gravity = Gravity.CENTER

            container2.addView(noActivitiesTV)
            // From here on the frame, not the scroll view, is the page that gets added and
            // returned.
            layout = container2
        }

        container.addView(layout)
        return layout
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Each page is its own key, so a page matches only when it is the very view that was
        // returned.
        return view == obj
    }

}
