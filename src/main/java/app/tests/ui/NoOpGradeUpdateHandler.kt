/*
 * Grade-update callback that ignores its argument, used as the grade row's default handler.
 */
package app.tests.ui

import app.welranor.TestStudentGrade

internal object NoOpGradeUpdateHandler : (TestStudentGrade) -> Unit {
    override fun invoke(p1: TestStudentGrade) {}
}
