/*
 * Saves a student's points for a test task through the API and reports the outcome in a snackbar.
 * It follows the grade task: assertions require a task, student, points and comment before the
 * call. An authentication failure offers a login for grades_write, and other failures show a
 * conflict message or a generic one. Unlike the grade task, the success snackbar is shown before
 * the fragment reloads.
 */
package app.soldenia

import app.welranor.TestStudentPoints
import app.util.UiUtils
import pl.edu.velvaro.mobilny.welranor.SoldeNiaFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.setTestStudentPoints
import pl.poznan.ue.mobilny.R

class SetTestPointsTask(
    private val model: TestStudentPoints,
    private val fragment: SoldeNiaFragment
) {
    suspend operator fun invoke() {
        val node = model.task.id!!

        val student = model.points.student!!.id!!

        val newPoints = model.newPoints!!

        val newComment = model.newComment!!

        try {
            // model.points.lastChanged is sent so the server can detect points that were changed
            // meanwhile.
            setTestStudentPoints(
                node, student, newPoints,
                newComment, model.points.lastChanged
            )
        } catch (e: ApiAuthenticationException) {
            if (UiUtils.confirmWithUser(fragment.activityFragmentManager, fragment.context2.getString(R.string.fragment_grades_ask_login))) {
                fragmentNeedLogin(fragment.context2, listOf("grades_write"), R.string.fragment_grades_login_reason,
                    true, false)
            }
            // Returning here skips the reload, so the screen keeps its old points after any
            // failure.
            return
        } catch (e: Exception) {
            if ((e as? ApiException)?.error?.message?.contains("modified in the meantime") == true) {
                UiUtils.showSnackbarResource(fragment.mainView, R.string.fragment_employee_tests_points_modified, -1)
            } else {
                UiUtils.showSnackbarResource(fragment.mainView, R.string.fragment_employee_tests_unable_to_set_points, -1)
            }
            return
        }
        UiUtils.showSnackbarResource(fragment.mainView, R.string.fragment_employee_tests_points_saved, -1)
        fragment.reload()
    }
}
