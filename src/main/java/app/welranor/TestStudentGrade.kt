/*
 * Grade row state, kept Serializable together with the grade, grade type and node it refers to, so
 * those types must serialize as well.
 */
package app.welranor

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.crstests.StudentTestGrade
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.examrep.GradeType

/**
 * One student's grade in a grade node, the grade type whose values can be chosen, what the lecturer
 * has typed or chosen but not saved yet (null while untouched) and whether the row is expanded.
 */
data class TestStudentGrade(
    val grade: StudentTestGrade,
    val gradeType: GradeType,
    var expanded: Boolean,
    var newComment: String?,
    var newPrivateComment: String?,
    var newGrade: String?,
    val nodeId: String,
    val node: TestNode2
) : TestNodeElement, Serializable {
    /**
     * Starting state of a row: collapsed, with all three pending fields null, meaning nothing has
     * been changed yet.
     */
    constructor(nodeId: String, node: TestNode2, grade: StudentTestGrade, gradeType: GradeType) :
        this(grade, gradeType, false, null, null, null, nodeId, node)
}
