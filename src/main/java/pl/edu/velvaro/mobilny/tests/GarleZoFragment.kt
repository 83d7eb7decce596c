/*
 * Shows one node of a test tree loaded by GarleZoViewModel. createMainView reads the root id, the
 * current node id and an optional title from the arguments and creates the list. It must run
 * before onModelLoaded, which relies on those lateinit fields. Each load finds the current node in
 * the tree, turns its subnodes into rows and prepends a header that sums their points. It then
 * replaces the adapter, so nothing from a previous load remains.
 */
package pl.edu.velvaro.mobilny.tests

import util.getLangString
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.course.tests.TestFolderInfo
import app.course.tests.TestItemsAdapter
import app.course.tests.buildTestTreeNode
import app.course.tests.sumPoints
import app.course.tests.sumPointsMax
import app.garlezo.StatisticsLoadRequestListener
import app.garlezo.TestTreeModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.poznan.ue.mobilny.R

/**
 * A student's results in one test: a header for the shown node, then one row per node below it
 * (folder, points or grade). A folder row opens this screen again for that folder.
 */
class GarleZoFragment : UsosFragment<TestTreeModel, GarleZoViewModel>(GarleZoViewModel::class) {
    override val titleRes: Int = R.string.fragment_test_title
    override val navigationItemId: Int = R.id.nav_tests

    private lateinit var recyclerView: RecyclerView
    private lateinit var testRootNodeId: String
    private lateinit var currentTestNodeId: String

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View {
        // A missing root id becomes an empty string rather than null.
        testRootNodeId = arguments?.getString("TEST_ROOT_NODE_ID") ?: ""
        // Without a current node the root is shown, so the first screen is the whole test.
        currentTestNodeId = arguments?.getString("TEST_NODE_CURRENT") ?: testRootNodeId
        // A passed title replaces the toolbar title. Otherwise titleRes stays.
        arguments?.getString("TEST_NODE_TITLE")?.let { setToolbarTitle(it) }

        recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        return recyclerView
    }

    // Depth-first search for the node with the given id.
    private fun TestNode2.findNode(id: String): TestNode2? = when {
        // The node itself matches first. Otherwise all children are searched before the first hit
        // is taken, so with duplicate ids the earliest child in order wins.
        this.id == id -> this
        else -> subnodesDeep?.mapNotNull { it.findNode(id) }?.firstOrNull()
    }

    override fun onModelLoaded(model: TestTreeModel) {
        // An unknown node id shows the whole test.
        val currentNode = model.testsNodes.findNode(currentTestNodeId) ?: model.testsNodes
        // A node with no subnodes yields no rows. buildTestTreeNode can return null, and those
        // entries are dropped.
        val items = currentNode.subnodesDeep.orEmpty().mapNotNull { buildTestTreeNode(it, testRootNodeId) }

        // The root is titled with its course, any other node with its own name.
        val title = if (currentNode.type == TestNodeType.ROOT) {
            // With no course edition in the model, the title comes from a null name.
            model.testsNodes.courseEdition?.courseName.getLangString()
        } else {
            currentNode.name.getLangString()
        }
        // A blank description becomes null, so no description line is added.
        val description = currentNode.description.getLangString().takeIf(String::isNotBlank)
        val header = TestFolderInfo(
            currentNode.id,
            title,
            model.testsNodes.courseEdition?.courseId,
            model.testsNodes.courseEdition?.termId,
            listOfNotNull(description?.let { getString(R.string.fragment_tests_description) to it }),
            sumPoints(items),
            sumPointsMax(items),
            currentNode.isVisibleForStudents ?: false,
            currentNode.stats
        )

        // The header is always the first row, above the subnodes in their original order.
        recyclerView.adapter = TestItemsAdapter(listOf(header) + items, StatisticsLoadRequestListener(this))
    }
}
