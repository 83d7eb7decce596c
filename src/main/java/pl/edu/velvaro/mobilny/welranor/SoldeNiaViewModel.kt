/*
 * Loads the single test node named in the arguments, requesting only the listed fields, including
 * the per-student points and grade details. When the node carries a grade type id, a second
 * request fetches that grade type, and both results are bundled into the model.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getGradeType
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2
import app.soldenia.SoldeNiaModel

class SoldeNiaViewModel(arguments: Bundle) : UsosViewModel<SoldeNiaModel>(arguments) {
    /**
     * Throws immediately if the arguments lack "TEST_NODE_CURRENT", so the screen cannot start
     * without a node.
     */
    private val nodeId: String = arguments.getString("TEST_NODE_CURRENT")!!

    override suspend fun loadModel(): SoldeNiaModel {
        val node = getTestsNode2(
            nodeId,
            listOf(
                "id",
                "name",
                "type",
                "description",
                "parent_id",
                "visible_for_students",
                "task_node_details[points_min|points_max|points_precision|all_students_points[points|automatic_points|comment|grader|student|last_changed|is_editable]]",
                "grade_node_details[grade_type|algorithm_description|all_students_grades[grade_value|automatic_grade_value|comment|private_comment|grader|last_changed|student|is_editable]]"
            )
        )
        // Null when the node has no grade details, so task nodes skip the second request.
        val gradeType = node.gradeNodeDetails?.gradeType?.id?.let { getGradeType(it) }
        return SoldeNiaModel(node, gradeType)
    }

    /**
     * With caching off, each load requests the node again.
     */
    override val isCacheEnabled: Boolean = false
}
