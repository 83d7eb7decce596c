/*
 * Points-update callback that ignores its argument, used as the points row's default handler.
 */
package app.tests.ui

import app.welranor.TestStudentPoints

internal object NoOpPointsUpdateHandler : (TestStudentPoints) -> Unit {
    override fun invoke(p1: TestStudentPoints) {}
}
