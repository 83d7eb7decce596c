/*
 * Serves as a callback that takes an edit model and starts a StudentGradeSaveCoroutine in the
 * fragment's lifecycle scope, so each save is cancelled when that lifecycle ends.
 */
package app.grades

import grade.GradeSessionEditModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.protocols.EditStudentGradeFragment

class GradeSaveHandler(
    private val fragment: EditStudentGradeFragment
) : (GradeSessionEditModel) -> Unit {
    override fun invoke(model: GradeSessionEditModel) {
        fragment.lifecycleScope.launch { StudentGradeSaveCoroutine(model, fragment)(this) }
    }
}
