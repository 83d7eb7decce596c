/*
 * Loads the test tree for the root node id from the fragment arguments. It requests the node
 * fields and, when the id is non-empty, the course edition at the same time. The course edition is
 * then copied into the tree model.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import app.soldenia.TestTreeModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2
import pl.edu.velvaro.mobilny.usosapi.getTestsRootNodes

class TestNodesViewModel(arguments: Bundle) :
  GenericCollectionCachedViewModel<TestTreeModel, TestsHolderModel>(arguments, TestsHolderModel::class) {
  /**
   * A missing TEST_ROOT_NODE_ID argument throws here when the view model is created.
   */
  val rootNodeId = arguments.getString("TEST_ROOT_NODE_ID")!!
  /**
   * Cached models are keyed by root node id, so each test root gets its own cache entry.
   */
  override val key: Any
    get() = rootNodeId

  override suspend fun loadModel(): TestTreeModel {
    // An empty id skips the course edition request, and the model is built without it.
    val courseEditionDefer = if (rootNodeId.isNotEmpty()) {
      async {
        getTestsRootNodes(listOf(rootNodeId), listOf("course_edition"))[rootNodeId]?.courseEdition
      }
    } else null

    // The course edition request has already started, so it runs alongside this awaited node
    // request.
    val deepNodes = async {
      getTestsNode2(
        rootNodeId, listOf(
          "id", "name", "type", "description", "visible_for_students", "subnodes_deep",
          "task_node_details[points_min|points_max|points_precision|students_points]",
          "folder_node_details[points_min|points_max|points_precision|students_points]",
          "grade_node_details[students_grade]"
        )
      )
    }.await()

    return if (courseEditionDefer == null) TestTreeModel(deepNodes)
    else TestTreeModel(deepNodes.copy(courseEdition = courseEditionDefer.await()))
  }
}
