/*
 * Opens a course test's node screen on click, passing its root node and the user id as fragment
 * arguments.
 */
package app.listing2

import android.view.View
import androidx.fragment.app.FragmentManager
import app.util.UiUtils.showFragmentOrDefault
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseTestClickListener(
    private val courseTest: CourseTest,
    private val userId: String,
    private val fragmentManager: FragmentManager
) : View.OnClickListener {

    override fun onClick(view: View) {
        val fragment = TestNodesFragment()
        // The root id fills both keys so the screen starts at the root. A test without a root
        // passes null for both.
        fragment.arguments = (
            bundleOf(
                "TEST_ROOT_NODE_ID" to courseTest.root?.nodeId,
                "TEST_NODE_CURRENT" to courseTest.root?.nodeId,
                "TEST_USER_ID" to userId
            )
        )

        showFragmentOrDefault(fragment, fragmentManager, true)
    }
}
