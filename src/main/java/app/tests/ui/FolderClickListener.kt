/*
 * Turns a tap into opening one of two screens, chosen by which constructor built the listener. The
 * constructor records 0 or 1 in branch and fills the shared payload and parentView fields, which
 * onClick casts back to that constructor's types. Branch 0 opens TestNodesFragment for a test
 * folder, passing its root and current node ids. Branch 1 opens GroupFragment for a course unit
 * and group number. Both show the fragment through UiUtils.showFragmentOrDefault.
 */
package app.tests.ui

import app.util.UiUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.welranor.TestNodeItem
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import pl.poznan.ue.mobilny.R
import timetable2.TimetableListItemView
import java.io.Serializable

class FolderClickListener : View.OnClickListener {

    /**
     * Sets branch 0, and the casts in the first onClick case rely on payload being this
     * TestNodeItem and parentView this FolderNodeView.
     */
    constructor(payload: TestNodeItem, parentView: FolderNodeView, courseUnitId: String)
            : super() {
        this.branch = 0
        this.payload = payload
        this.parentView = parentView
        this.courseUnitId = courseUnitId
    }

    constructor(courseUnitId: String, payload: String, parentView: TimetableListItemView)
            : super() {
        this.branch = 1
        this.courseUnitId = courseUnitId
        this.payload = payload
        this.parentView = parentView
    }

    override fun onClick(v: View?) {
        when (branch) {
            // Opens the test folder; courseUnitId carries the user id here
            0 -> {
                val item = payload as TestNodeItem
                val view = parentView as FolderNodeView
                val fragment = TestNodesFragment()
                fragment.arguments = bundleOf(
                    "TEST_ROOT_NODE_ID" to item.rootNodeId,
                    "TEST_NODE_CURRENT" to item.nodeId,
                    "TEST_NODE_TITLE" to view.resources.getString(R.string.fragment_test_folder_title),
                    "TEST_USER_ID" to courseUnitId
                )
                UiUtils.showFragmentOrDefault(fragment, (view.context as FragmentActivity).supportFragmentManager, true)
            }
            // Opens the group of the course unit
            else -> {
                // Only the second constructor sets branch 1, so payload is the group number string
                // here.
                val groupNumber = payload as String
                val view = parentView as TimetableListItemView
                val fragment = GroupFragment()
                fragment.arguments = bundleOf(
                    "COURSE_UNIT_ID" to courseUnitId,
                    "GROUP_NUMBER" to groupNumber
                )
                UiUtils.showFragmentOrDefault(fragment, (view.context as FragmentActivity).supportFragmentManager)
            }
        }
    }

    private val branch: Int

    private val parentView: RelativeLayout

    private val courseUnitId: String

    private val payload: Serializable
}
