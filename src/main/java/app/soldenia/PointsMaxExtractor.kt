package app.soldenia

import java.math.BigDecimal

import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

// Task nodes carry their limits in the task details, all other nodes in the folder details
private val PointsMaxExtractor = { node: TestNode2? ->
    val details = if (node != null && node.type == TestNodeType.TASK) {
        // Task nodes read their limits from the task details.
        node.taskNodeDetails
    } else {
        // A null node reaches this branch and yields null details, so the result falls back to
        // zero.
        node?.folderNodeDetails
    }
    details?.pointsMax ?: BigDecimal(0)
}
