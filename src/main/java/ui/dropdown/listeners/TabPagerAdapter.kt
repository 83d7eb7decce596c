/*
 * Serves ViewPager pages from a list of title and view-factory pairs.
 */
package ui.dropdown.listeners

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class TabPagerAdapter(
        private val items: List<Pair<String, (ViewGroup) -> View>>
) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Each call builds a fresh view with the factory, and destroyItem later removes it, so no
        // page view is cached.
        val view = items[position].second(container)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount() = items.size

    override fun getPageTitle(position: Int): CharSequence = items[position].first

    /**
     * The view itself serves as the page key, so a page matches only by identity with the returned
     * view.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj
}
