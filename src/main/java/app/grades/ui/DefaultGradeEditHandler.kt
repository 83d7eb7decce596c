/*
 * Supplies a default grade-edit callback that ignores every model passed in.
 */
package app.grades.ui

import grade.GradeSessionEditModel

internal object DefaultGradeEditHandler : (GradeSessionEditModel) -> Unit {
    override fun invoke(model: GradeSessionEditModel) {
        // Do nothing
    }
}
