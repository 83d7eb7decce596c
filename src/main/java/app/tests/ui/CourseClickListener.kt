/*
 * Turns a tap into opening one of two screens, chosen by which constructor built the listener.
 * Each constructor records its choice in branch and stores its arguments in the shared payload and
 * parentView fields. onClick reads branch and casts those fields back to the types that
 * constructor stored. Branch 0 opens SoldeNiaFragment for a test node and branch 1 opens
 * CourseFragment for a course and term. Both pass the fragment to UiUtils.showFragmentOrDefault
 * with the fragment manager of the view's host activity.
 */
package app.tests.ui

import app.util.UiUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.welranor.TestNodeItem
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.welranor.SoldeNiaFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.poznan.ue.mobilny.R
import timetable2.TimetableListItemView
import java.io.Serializable

class CourseClickListener : View.OnClickListener {

    /**
     * Sets branch 0, so onClick treats payload as a TestNodeItem and parentView as a
     * FolderNodeView.
     */
    constructor(payload: TestNodeItem, parentView: FolderNodeView, courseId: String)
            : super() {
        this.branch = 0
        this.payload = payload
        this.parentView = parentView
        this.courseId = courseId
    }

    constructor(courseId: String, payload: String, parentView: TimetableListItemView)
            : super() {
        this.branch = 1
        this.courseId = courseId
        this.payload = payload
        this.parentView = parentView
    }

    override fun onClick(v: View?) {
        when (branch) {
            // Opens grading of the test node; courseId carries the user id here
            0 -> {
                val item = payload as TestNodeItem
                val view = parentView as FolderNodeView
                // A GRADE node gets the grades title, and any other type falls to else and gets
                // the task title.
                val titleResource = when (item.type) {
                    TestNodeType.GRADE -> R.string.fragment_employee_tests_grades_title
                    else -> R.string.fragment_employee_tests_task_title
                }
                val fragment = SoldeNiaFragment()
                fragment.arguments = bundleOf(
                    "TEST_NODE_CURRENT" to item.nodeId,
                    "TEST_NODE_TITLE" to view.resources.getString(titleResource),
                    "TEST_USER_ID" to courseId
                )
                UiUtils.showFragmentOrDefault(fragment, (view.context as FragmentActivity).supportFragmentManager, true)
            }
            // Opens the course in the given term
            else -> {
                // Only the second constructor sets branch 1, so payload holds the term id string
                // here.
                val termId = payload as String
                val view = parentView as TimetableListItemView
                val fragment = CourseFragment()
                fragment.arguments = bundleOf(
                    "COURSE_ID" to courseId,
                    "TERM_ID" to termId
                )
                UiUtils.showFragmentOrDefault(fragment, (view.context as FragmentActivity).supportFragmentManager)
            }
        }
    }

    private val branch: Int

    private val parentView: RelativeLayout

    private val courseId: String

    private val payload: Serializable
}
