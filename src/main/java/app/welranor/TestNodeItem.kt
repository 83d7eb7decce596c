package app.welranor

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

/**
 * One subnode row of a lecturer's test tree: a folder opens the tree below it, a task or grade
 * opens grading.
 */
data class TestNodeItem(
    val nodeId: String?,
    val rootNodeId: String,
    val name: String,
    val visible: Boolean,
    val type: TestNodeType
) : TestNodeElement, Serializable
