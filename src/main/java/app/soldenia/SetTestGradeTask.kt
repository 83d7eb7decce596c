/*
 * Saves a student's test grade through the API, then reloads the fragment and shows a saved
 * snackbar. Before the call, the chosen grade symbol is turned into the grade type's order key. An
 * authentication failure offers a login with grades_write scope. Any other failure shows a
 * snackbar and returns without reloading, and the server's message is used to tell a
 * concurrent-modification conflict apart from other errors.
 */
package app.soldenia

import app.welranor.TestStudentGrade
import app.util.UiUtils
import pl.edu.velvaro.mobilny.welranor.SoldeNiaFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.setTestStudentGrade
import pl.poznan.ue.mobilny.R

class SetTestGradeTask(
    private val model: TestStudentGrade,
    private val fragment: SoldeNiaFragment
) {
    suspend operator fun invoke() {
        // This assertion and the ones below throw before any API call if the model lacks a node
        // id, student, or comment.
        val node = model.node.id!!

        val student = model.grade.student!!.id!!
        val grades = model.gradeType.values
        // If the grade type has no values, or none matches the symbol, the order key sent is null.
        val newOrder = grades?.firstOrNull { it.symbol == model.newGrade }?.orderKey

        val newComment = model.newComment!!
        val newPrivateComment = model.newPrivateComment!!

        try {
            setTestStudentGrade(
                node, student, newOrder,
                newComment, newPrivateComment, model.grade.lastChanged
            )
        } catch (e: ApiAuthenticationException) {
            if (UiUtils.confirmWithUser(fragment.activityFragmentManager, fragment.context2.getString(R.string.fragment_grades_ask_login))) {
                fragmentNeedLogin(fragment.context2, listOf("grades_write"), R.string.fragment_grades_login_reason,
                    true, false)
            }
            return
        } catch (e: Exception) {
            // Passing lastChanged above lets the server reject a grade changed in the meantime,
            // and the message text is matched to pick that specific snackbar.
            if ((e as? ApiException)?.error?.message?.contains("modified in the meantime") == true) {
                UiUtils.showSnackbarResource(fragment.mainView, R.string.fragment_employee_tests_grades_modified, -1)
            } else {
                UiUtils.showSnackbarResource(fragment.mainView, R.string.fragment_grades_unable_to_set_grade, -1)
            }
            return
        }
        fragment.reload()
        UiUtils.showSnackbarResource(fragment.mainView, R.string.fragment_grades_grade_saved, -1)
    }
}
