/*
 * Builds or wraps the payments screen. inflate creates the layout and passes its root to bind,
 * which casts it to LinearLayout and finds the tab strip and the pager under it.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of payments.xml: the payment tabs and their pages.
 */
class PaymentsBinding(
    val root: LinearLayout,
    val tabLayout: TabLayout,
    val viewPager: ViewPager
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaymentsBinding {
            val root = inflater.inflate(R.layout.payments, parent, false)
            // With a null parent, nothing is attached even when attachToParent is true, because of
            // the safe call.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = PaymentsBinding(
            view as LinearLayout,
            view.findViewById(R.id.tabLayout),
            view.findViewById(R.id.viewPager)
        )
    }
}
