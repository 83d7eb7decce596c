package app.binding

import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Binding of registrations_module.xml, built by hand from its looked-up views.
 */
class RegistrationsModuleBinding(
    val root: LinearLayout,
    val tabLayout: TabLayout,
    val viewPager: ViewPager
)
