/*
 * Supplies a default grade-save callback that ignores every model passed in.
 */
package app.grades.ui

import grade.GradeSessionEditModel

internal object DefaultGradeSaveHandler : (GradeSessionEditModel) -> Unit {
    override fun invoke(model: GradeSessionEditModel) {
        // Do nothing
    }
}
