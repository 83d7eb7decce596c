/*
 * One click listener whose behaviour depends on actionId, with target cast to the type that action
 * expects: 0 starts login on a LoginActivity, 1 opens the card fragment, 2 switches a timetable
 * page to today, and any other value toggles a group node card. If target and actionId don't
 * match, the cast throws ClassCastException on the first click.
 */
package app.common

import android.view.View
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment
import pl.edu.velvaro.mobilny.mobywatel.MObywatelFragment
import pl.poznan.ue.mobilny.R
import app.timetable.TimetableFilter
import app.timetable.TimetablePageView
import app.usergroups.ui.GroupNodeView
import app.util.UiUtils
import app.util.ViewAnimUtils

class ExpandCollapseClickListener(val target: Any, val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                // Start the login flow
                with(target as LoginActivity) { startLoginFlow() }
            }
            1 -> {
                // Open the mObywatel card view
                with(target as MObywatelFragment) {
                    UiUtils.showFragmentOrDefault(
                            MCardFragment(), parentFragmentManager, addToBackStack = true)
                }
            }
            2 -> {
                // Show today's timetable
                with(target as TimetablePageView<*>) {
                    // Acts only while the page's fragment is added and neither detached nor being
                    // removed, so the filter and scroll are never applied to a view being torn
                    // down.
                    if (!fragment.isRemoving && !fragment.isDetached && fragment.isAdded) {
                        setActiveFilter(TimetableFilter.TODAY)
                        scrollView.fullScroll(View.FOCUS_LEFT)
                    }
                }
            }
            else -> {
                        // Button to expand/collapse group view (group nodes cards)
        with(target as GroupNodeView) {
            val container = binding.childrenLayout
            val cardView = binding.root
            val btnExpand = binding.expand

            // GONE marks the collapsed state. The accessibility text names what the next click
            // will do, and the arrow rotates on every click.
            val isContainerCollapsed = container.visibility == View.GONE
            if (isContainerCollapsed) {
                ViewAnimUtils.expandView(container, cardView)
                btnExpand.contentDescription = context.getString(R.string.accessibility_hide)
            } else {
                ViewAnimUtils.collapseView(container)
                btnExpand.contentDescription = context.getString(R.string.accessibility_expand)
            }
            ViewAnimUtils.rotate180(btnExpand)
        }
            }
        }
    }
}
