/*
 * Wraps the inflated mail module layout: inflate builds the view and adds it to the parent when
 * asked, and bind looks up the tab strip and the pager by id.
 */
package v4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of usos_mail_module.xml: the mail module's tabs and their pages.
 */
class UsosMailModuleBinding(
    val root: LinearLayout,
    val tabLayout: TabLayout,
    val viewPager: ViewPager2
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UsosMailModuleBinding {
            // Inflated unattached but with the parent, so the parent's layout params are used;
            // addView then attaches it when asked.
            val root = inflater.inflate(R.layout.usos_mail_module, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = UsosMailModuleBinding(
            view as LinearLayout,
            view.findViewById(R.id.tabLayout),
            view.findViewById(R.id.viewPager)
        )
    }
}
