/*
 * Inflates or wraps the guide-chapter container and exposes its ViewPager and TabLayout; both
 * inflate overloads end in bind, so every path gets the same root cast and lookups.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_collage_content_container.xml: the tabs and pages of a guide chapter.
 */
class CollageContentBinding(
    val root: RelativeLayout,
    val pager: ViewPager,
    val tabLayout: TabLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CollageContentBinding {
            // Passing parent without attaching lets the inflater build layout params from it, and
            // addView attaches the view just after.
            val root = inflater.inflate(R.layout.fragment_collage_content_container, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * With no parent, the root's own layout_ attributes have no parent to build params from,
         * so they are dropped.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = CollageContentBinding(
            view as RelativeLayout,
            view.findViewById(R.id.pager),
            view.findViewById(R.id.tabLayout)
        )
    }
}
