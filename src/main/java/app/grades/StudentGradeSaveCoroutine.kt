/*
 * Saves a grade edited in the student grade fragment, as a suspend callable launched from
 * GradeSaveHandler. It sends the update without any local acquisition date check, then shows a
 * snackbar on the fragment's grades view and reloads it on success or on an API error. An
 * authentication failure asks the user whether to log in and, if they agree, starts a login that
 * requests grades_write.
 */
package app.grades

import app.util.UiUtils
import com.google.android.material.snackbar.Snackbar
import grade.GradeSessionEditModel
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.protocols.EditStudentGradeFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.updateStudentGrade
import pl.poznan.ue.mobilny.R

class StudentGradeSaveCoroutine(
    private val model: GradeSessionEditModel,
    private val fragment: EditStudentGradeFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        try {
            // A null new grade or acquisition date is sent as an empty string; both comments are
            // passed unchanged.
            updateStudentGrade(
                model.studentId, model.examrepId, model.sessionNumber, model.newGrade.orEmpty(),
                model.comment, model.privateComment, model.acquisitionDate.orEmpty()
            )
            UiUtils.showSnackbarResource(fragment.gradesView, R.string.fragment_grades_grade_saved, Snackbar.LENGTH_SHORT)
            fragment.reload()
        } catch (e: ApiAuthenticationException) {
            // Neither reload nor snackbar happens here.
            if (UiUtils.confirmWithUser(fragment.activityFragmentManager,
                    fragment.context2.getString(R.string.fragment_grades_ask_login))) {

                fragmentNeedLogin(fragment.context2, listOf("grades_write"),
                    R.string.fragment_grades_login_reason, true, false)
            }
        } catch (e: ApiException) {
            // With no local date check, this mapping has no acquisition_date_required case, so
            // that reason falls to the generic failure text, as do a null error and any unlisted
            // reason.
            val messageId = when (e.error?.reason) {
                "invalid_value" -> R.string.fragment_grades_grade_invalid_value_set
                "grade_forbidden",
                "grade_write_forbidden" -> R.string.fragment_grades_no_permission_to_set_grade
                "invalid_exam_status",
                "grade_not_editable",
                "exam_session_expired" -> R.string.fragment_grades_grade_not_editable_to_set
                else -> R.string.fragment_grades_unable_to_set_grade
            }
            UiUtils.showSnackbarResource(fragment.gradesView, messageId, Snackbar.LENGTH_SHORT)
            fragment.reload()
        }

        return
    }
}
