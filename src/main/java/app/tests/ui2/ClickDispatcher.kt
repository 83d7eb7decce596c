package app.tests.ui2

import android.view.View
import app.util.ViewAnimUtils
import pl.edu.velvaro.mobilny.umail.UsosMailUnitSelectFragment
import pl.poznan.ue.mobilny.R

// mode 0 toggles the details of a grades node, any other mode clears the unit search
class ClickDispatcher(private val target: Any, private val mode: Int) : View.OnClickListener {
    /**
     * The target is cast per mode, so passing a target of the other type throws ClassCastException
     * on click.
     */
    override fun onClick(it: View) {
        when (mode) {
            0 -> {
                val node = target as GradesNodeView
                // Visibility GONE is taken as collapsed, so the first click expands and requests
                // grades.
                if (node.extendedPointsInfoContainer.visibility == View.GONE) {
                    ViewAnimUtils.expandView(node.extendedPointsInfoContainer, node.pointsCardContainer)
                    val btnShowMoreInfo = node.btnShowMoreInfo
                    btnShowMoreInfo.contentDescription = node.context.getString(R.string.accessibility_hide)
                    // Grades are refreshed only on expand, which can start a statistics load for a
                    // node not yet loaded.
                    node.updateGrades()
                } else {
                    ViewAnimUtils.collapseView(node.extendedPointsInfoContainer)
                    val btnShowMoreInfo = node.btnShowMoreInfo
                    btnShowMoreInfo.contentDescription = node.context.getString(R.string.accessibility_expand)
                }
                // The arrow flips on every click, keeping it in step with the expand and collapse
                // state.
                val btnShowMoreInfo = node.btnShowMoreInfo
                ViewAnimUtils.rotate180(btnShowMoreInfo)
            }
            else -> {
                val view = target as UsosMailUnitSelectFragment
                // The query is cleared first, which also clears the list's filter text through the
                // query listener, so the list is refiltered with an empty query.
                val s = ""
                view.searchView.setQuery(s, false)
                view.applySearchQuery(s)
                // The search view is collapsed last, after the cleared query has been applied.
                view.searchView.onActionViewCollapsed()
            }
        }
    }
}
