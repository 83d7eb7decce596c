/*
 * Creates one PageFragment per pager position, passing its PageModel as "TAG_PAGE".
 */
package pager

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.guide.model.PageModel
import pl.edu.velvaro.mobilny.information.PageFragment

class PageAdapter(private val pageCount: Int,
                  fragmentManager: FragmentManager,
                  private val pages: List<PageModel>):
    FragmentPagerAdapter(fragmentManager) {
    /**
     * Uses pageCount, not pages.size; if larger, getItem throws IndexOutOfBoundsException.
     */
    override fun getCount(): Int {
        return pageCount
    }

    /**
     * Called only when the manager holds no fragment for this position yet.
     */
    override fun getItem(position: Int): Fragment {
        val pageFragment = PageFragment().apply {
            arguments = bundleOf("TAG_PAGE" to pages[position])
        }

        return pageFragment
    }
}
