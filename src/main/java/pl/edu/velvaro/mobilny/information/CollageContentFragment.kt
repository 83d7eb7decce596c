/*
 * Shows one guide chapter as swipeable pages with a matching tab strip. createMainView sets the
 * title from the "CollageFragmentTITLE" argument, flattens the activity's app bar and builds the
 * binding by hand. onModelLoaded later fills the tabs and the pager from the ChapterModel that
 * ChapterViewModel loads. The binding is lateinit, so onModelLoaded touches it only while the view
 * exists.
 */
package pl.edu.velvaro.mobilny.information

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.binding.CollageContentBinding
import app.guide.model.ChapterModel
import app.base.Timestamped
import pager.PageAdapter
import pager.PagerTabListener
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.poznan.ue.mobilny.R
import app.util.getLangTextOrDefault

class CollageContentFragment : UsosFragment<Timestamped, ChapterViewModel>(ChapterViewModel::class) {
    override val titleRes: Int = 0
    override val navigationItemId: Int = 0

    override val isSwipeRefreshEnabled: Boolean = false

    override fun createMainView(inflater: LayoutInflater, layout: SwipeRefreshLayout?, savedInstanceState: Bundle?): View? {
        setToolbarTitle(arguments?.getString("CollageFragmentTITLE") ?: "")
        val mainActivity = activity as MainActivity?
        if (mainActivity != null) {
            // removes the app bar elevation
            val animator = StateListAnimator()
            // An empty state set matches every state, so the elevation stays at 0 whatever state
            // the app bar is in. The !! below throws if the activity has no app bar.
            animator.addState(IntArray(0), ObjectAnimator.ofFloat(mainActivity.appBarLayout, "elevation", 0.0f))
            mainActivity.appBarLayout!!.stateListAnimator = animator
        }

        // Inflated without attaching so that layout parameters come from the parent, then added by
        // hand only when a layout is given.
        val rootView = inflater.inflate(R.layout.fragment_collage_content_container, layout, false)
        layout?.addView(rootView)
        // Each required child view is looked up, and a missing one throws a NullPointerException
        // that names its resource.
        binding = CollageContentBinding(
            rootView as RelativeLayout,
            rootView.findViewById<ViewPager>(R.id.pager) ?: run {
                throw NullPointerException("Missing required view with ID: ${rootView.getResources().getResourceName(R.id.pager)}")
            },
            rootView.findViewById<TabLayout>(R.id.tab_layout) ?: run {
                throw NullPointerException("Missing required view with ID: ${rootView.getResources().getResourceName(R.id.tab_layout)}")
            }
        )
        binding.tabLayout.tabGravity = TabLayout.GRAVITY_CENTER

        return binding.root
    }

    override fun onModelLoaded(model: Timestamped) {
        model as ChapterModel

        if (view != null && model.lazyPages.value.isNotEmpty()) {
            // Clearing first keeps tabs from piling up when the model is delivered more than once.
            binding.tabLayout.removeAllTabs()

            // Pages whose entries are null or empty get no tab. If every page is filtered out, no
            // tab is added and the adapter gets a count of zero.
            val containers = model.lazyPages.value.filter { !it.lazyEntries.value.isNullOrEmpty() }
            containers.forEach {
                val tab = binding.tabLayout.newTab()
                tab.text = getLangTextOrDefault(langDict = it.lazyTitle.value)
                // Only the first tab added is selected, since tabCount is 0 just for that one.
                binding.tabLayout.addTab(tab, binding.tabLayout.tabCount == 0)
            }

            // Only the pages with entries get a tab, so the same pages are passed in and tab and
            // page positions match.
            val adapter = PageAdapter(
                binding.tabLayout.tabCount,
                childFragmentManager,
                containers
            )

            binding.pager.adapter = adapter
            // These two listeners keep the pager and the tabs in step both ways: swiping moves the
            // selected tab, and tapping a tab moves the pager.
            binding.pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))
            binding.tabLayout.addOnTabSelectedListener(PagerTabListener(binding.pager))
        }
    }

    private lateinit var binding: CollageContentBinding
}
