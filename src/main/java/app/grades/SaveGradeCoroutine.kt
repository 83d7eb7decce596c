/*
 * Saves a grade edited in the grades fragment, as a suspend callable run inside a coroutine. It
 * first checks locally that an acquisition date is given when the session requires one, then sends
 * the update; after success or an API error it shows a snackbar on the fragment's main view and
 * reloads the fragment. An authentication failure instead asks the user whether to log in and, if
 * they agree, starts a login that requests grades_write.
 */
package app.grades

import app.util.UiUtils
import com.google.android.material.snackbar.Snackbar
import grade.GradeSessionEditModel
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.protocols.EditGradesFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.updateStudentGrade
import pl.poznan.ue.mobilny.R

class SaveGradeCoroutine(
    private val model: GradeSessionEditModel,
    private val fragment: EditGradesFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        try {
            // A null session makes the comparison false, so the check is skipped; a failed check
            // returns before any API call.
            if (model.session?.isAcquisitionDateRequired == true && model.acquisitionDate == null) {
                UiUtils.showSnackbarResource(fragment.mainView, R.string.fragment_grades_acquisition_date_required, Snackbar.LENGTH_SHORT)
                fragment.reload()

                return
            }

            // A null new grade or acquisition date is sent as an empty string; both comments are
            // passed as they are.
            updateStudentGrade(model.studentId, model.examrepId, model.sessionNumber, model.newGrade.orEmpty(),
                model.comment, model.privateComment, model.acquisitionDate.orEmpty())
            UiUtils.showSnackbarResource(fragment.mainView, R.string.fragment_grades_grade_saved, Snackbar.LENGTH_SHORT)
            fragment.reload()
        } catch (e: ApiAuthenticationException) {
            // On this path the fragment is not reloaded and no snackbar is shown.
            if (UiUtils.confirmWithUser(fragment.activityFragmentManager,
                    fragment.context2.getString(R.string.fragment_grades_ask_login))) {

                fragmentNeedLogin(fragment.context2, listOf("grades_write"),
                    R.string.fragment_grades_login_reason, true, false)
            }
        } catch (e: ApiException) {
            // Maps the server's error reason to a message, and a null error or an unlisted reason
            // gives the generic failure text; for example, "grade_write_forbidden" gives the
            // no-permission message.
            val messageId = when(e.error?.reason) {
                "acquisition_date_required" -> R.string.fragment_grades_acquisition_date_required

                "invalid_value" -> R.string.fragment_grades_grade_invalid_value_set
                "grade_forbidden",
                "grade_write_forbidden" -> R.string.fragment_grades_no_permission_to_set_grade
                "invalid_exam_status",
                "grade_not_editable",
                "exam_session_expired" -> R.string.fragment_grades_grade_not_editable_to_set
                else -> R.string.fragment_grades_unable_to_set_grade
            }
            UiUtils.showSnackbarResource(fragment.mainView, messageId, Snackbar.LENGTH_SHORT)
            fragment.reload()
        }

        return
    }
}
