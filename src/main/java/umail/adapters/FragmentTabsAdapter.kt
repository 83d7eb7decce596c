/*
 * Feeds a ViewPager2 one page per entry in creators, calling that entry's factory whenever the
 * page is created.
 */
package umail.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentTabsAdapter(parent: Fragment, val creators: List<() -> Fragment>) :
    FragmentStateAdapter(parent) {

    override fun createFragment(position: Int) = creators[position]()

    override fun getItemCount() = creators.size
}
