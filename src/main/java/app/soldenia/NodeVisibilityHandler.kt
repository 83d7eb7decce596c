/*
 * Calling it with a node id and flag launches the visibility update for the bound node in the
 * fragment's lifecycle scope.
 */
package app.soldenia

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2

internal class NodeVisibilityHandler(
    private val fragment: TestNodesFragment,
    private val node: TestNode2?
) {

    operator fun invoke(nodeId: String, visible: Boolean) {
        fragment.lifecycleScope.launch { updateNodeVisibility(nodeId, node, visible, fragment) }
    }
}
