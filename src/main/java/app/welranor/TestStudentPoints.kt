/*
 * Points row state, kept Serializable with its points and task, which must therefore serialize
 * too.
 */
package app.welranor

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.crstests.StudentTestPoint
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2

/**
 * One student's points in a task, with what the lecturer has typed but not saved yet (null while
 * untouched) and whether the row is expanded.
 */
data class TestStudentPoints(
    val points: StudentTestPoint,
    var expanded: Boolean,
    var newComment: String?,
    var newPoints: String?,
    val nodeId: String,
    val task: TestNode2
) : TestNodeElement, Serializable {
    /**
     * Starting state of a row: collapsed, with no pending comment or points.
     */
    constructor(nodeId: String, task: TestNode2, points: StudentTestPoint) :
        this(points, false, null, null, nodeId, task)
}
