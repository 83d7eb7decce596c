package ui.dropdown.listeners

import android.view.View
import android.view.ViewGroup
import p1.a_2

class TabPagerAdapter(
        private val items: List<Pair<String, (ViewGroup) -> View>>
) : a_2() {

    /**
     * Builds the page with the item's factory and adds it to the container; the same view is
     * returned as the key.
     */
    override fun f(position: Int, container: ViewGroup): Any {
        val view = items[position].second(container)
        container.addView(view)
        return view
    }

    override fun a(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun c() = items.size

    override fun e(position: Int): CharSequence = items[position].first

    /**
     * A page matches its key only when they are the same view object returned above.
     */
    override fun g(view: View, obj: Any) = view == obj
}
