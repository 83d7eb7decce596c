/*
 * Shows one node of a test tree, as a header card with point totals followed by one row per entry
 * under that node. createMainView must run first: it reads the fragment arguments into the
 * lateinit ids and sets up the list. onModelLoaded can then use those ids on the tree the view
 * model loaded. It finds the current node and sums minimum and maximum points over its subtree. It
 * then builds the list items and hands them to a new TestNodeAdapter.
 */
package pl.edu.velvaro.mobilny.welranor

import util.getLangString
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.soldenia.NodeStatisticsReference
import app.soldenia.NodeVisibilityHandler
import app.soldenia.TestTreeModel
import java.math.BigDecimal
import app.course.tests.TestFolderInfo
import app.welranor.TestNodeAdapter
import app.welranor.TestNodeElement
import app.welranor.TestNodeItem
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.poznan.ue.mobilny.R
import app.binding.TestNodesFragmentBinding

class TestNodesFragment : UsosFragment<TestTreeModel, TestNodesViewModel>(
  TestNodesViewModel::class
) {

  lateinit var binding: TestNodesFragmentBinding
  lateinit var testRootNodeId: String
  lateinit var currentTestNodeId: String
  var userId: String? = null
  override val titleRes: Int = R.string.fragment_test_title

  companion object {
    // Sums the value of the node itself and of every node below it.
    fun sumOverSubtree(node: TestNode2?, function: (TestNode2?) -> BigDecimal): BigDecimal {
      val selfSum = function(node)
      // Each child is summed recursively and the results are folded onto the node's own value. For
      // example, a node worth 10 with two childless children worth 5 each gives 20. A null node
      // contributes only function(null).
      val childSums = node?.subnodesDeep.orEmpty().map { sumOverSubtree(it, function) }
      return selfSum.add(childSums.fold(BigDecimal.valueOf(0)) { act, it -> act.add(it) })
    }
  }

  override val navigationItemId: Int = R.id.nav_none

  override fun createMainView(
    inflater: LayoutInflater,
    container: SwipeRefreshLayout?,
    savedInstanceState: Bundle?
  ): View {
    binding = TestNodesFragmentBinding.inflate(inflater, container, false)

    // A missing root id becomes an empty string, and the current node falls back to the root when
    // no current id is passed.
    testRootNodeId = arguments?.getString("TEST_ROOT_NODE_ID") ?: ""
    currentTestNodeId = arguments?.getString("TEST_NODE_CURRENT") ?: testRootNodeId
    // A blank user id is stored as null, so it is treated the same as an absent one.
    userId = arguments?.getString("TEST_USER_ID")?.takeIf(String::isNotBlank)
    arguments?.getString("TEST_NODE_TITLE")?.let { setToolbarTitle(it) }

    binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)

    return binding.root
  }

  // Depth-first search for the node with the given id.
  private fun TestNode2.findNode(id: String): TestNode2? = when {
    // Every child subtree is searched before the first match is taken. The result is null when no
    // node has the id.
    this.id == id -> this
    else -> subnodesDeep?.mapNotNull { it.findNode(id) }?.firstOrNull()
  }

  override fun onModelLoaded(model: TestTreeModel) {
    val currentNode = model.tree.findNode(currentTestNodeId)
    // Root nodes take their title from the course edition's course name. Any other node, or a
    // missing one, uses its own name.
    val courseName = if (currentNode?.type == TestNodeType.ROOT) {
      currentNode.courseEdition?.courseName.getLangString()
    } else {
      currentNode?.name.getLangString()
    }

    val points = sumOverSubtree(currentNode) {
      // Task details win over folder details, and a node with neither counts as zero.
      it?.taskNodeDetails?.pointsMax ?: it?.folderNodeDetails?.pointsMax ?: BigDecimal.ZERO
    }
    val minPoints = sumOverSubtree(currentNode) {
      it?.taskNodeDetails?.pointsMin ?: it?.folderNodeDetails?.pointsMin ?: BigDecimal.ZERO
    }

    // Each pair is a text and a marker that is either "" or null. The marker is "" on the max-only
    // line when minPoints is zero and on the min–max line otherwise, so exactly one points line
    // gets "". For example, min 0 and max 20 give "" only to the max-only line. For root nodes, a
    // blank name or description becomes a null text.
    val descriptions = when (currentNode?.type) {
      TestNodeType.ROOT -> {
        val name = currentNode.name.getLangString()
        val description = currentNode.description.getLangString()

        listOf(
          name.takeIf(String::isNotBlank) to "",
          description.takeIf(String::isNotBlank) to "",
          requireContext().getString(R.string.fragment_tests_pts_max_limit, points.toString()) to
            "".takeIf { minPoints == BigDecimal(0) },
          requireContext().getString(R.string.fragment_tests_pts_min_max_limit, minPoints.toString(), points.toString()) to
            "".takeUnless { minPoints == BigDecimal(0) }
        )
      }
      else -> listOf(
        requireContext().getString(R.string.fragment_tests_pts_max_limit, points.toString()) to
          "".takeIf { minPoints == BigDecimal(0) },
        requireContext().getString(R.string.fragment_tests_pts_min_max_limit, minPoints.toString(), points.toString()) to
          "".takeUnless { minPoints == BigDecimal(0) }
      )
    }

    val stats = TestFolderInfo(
      currentNode?.id,
      courseName,
      currentNode?.courseEdition?.courseId,
      currentNode?.courseEdition?.termId,
      descriptions,
      points,
      minPoints,
      currentNode?.isVisibleForStudents ?: false,
      currentNode?.stats
    )

    // The header always comes first, followed by the direct entries of subnodesDeep in order. A
    // child without a type throws on the !! cast.
    val items = listOf<TestNodeElement>(stats) + (currentNode?.subnodesDeep.orEmpty().map {
      TestNodeItem(it.id, testRootNodeId, it.name.getLangString(), it.isVisibleForStudents ?: false, it.type!!)
    })

    // A new adapter replaces the old one each time a model is loaded.
    binding.recyclerView.adapter = TestNodeAdapter(
      items.toTypedArray<TestNodeElement>(), currentNode?.type, userId,
      nodeStatisticsReference = NodeStatisticsReference(this),
      nodeVisibilityEmployee = NodeVisibilityHandler(this, currentNode)
    )
  }
}
