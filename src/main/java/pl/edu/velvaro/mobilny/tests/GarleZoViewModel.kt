/*
 * Makes two requests for one test. The first fetches the tree under the root node with only the
 * listed fields. The second fetches the root's course edition. The model holds a copy of the tree
 * that carries that edition.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import app.garlezo.TestTreeModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2
import pl.edu.velvaro.mobilny.usosapi.getTestsRootNodes

/**
 * Loads the student's view of one test: the whole tree under the root node, with the student's own
 * points and grades, and the course edition the test belongs to.
 */
class GarleZoViewModel(arguments: Bundle) : UsosViewModel<TestTreeModel>(arguments) {
    /**
     * A missing root id becomes an empty string, which is then sent in both requests.
     */
    private val rootNodeId = arguments.getString("TEST_ROOT_NODE_ID") ?: ""

    override suspend fun loadModel(): TestTreeModel {
        val tree = getTestsNode2(
            rootNodeId, listOf(
                "id", "name", "type", "description", "visible_for_students", "subnodes_deep",
                "task_node_details[points_min|points_max|students_points]",
                "folder_node_details[points_min|points_max]",
                "grade_node_details[students_grade]"
            )
        )
        // The edition is null when the answer has no entry for this root id.
        val courseEdition = getTestsRootNodes(listOf(rootNodeId), listOf("course_edition"))[rootNodeId]?.courseEdition
        return TestTreeModel(tree.copy(courseEdition = courseEdition))
    }
}
