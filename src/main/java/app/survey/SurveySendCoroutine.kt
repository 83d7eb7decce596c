/*
 * Turns the survey form items into answers, submits them with the header text and finishes the
 * submission on success. An authentication error logs the user out. A failure or a technical break
 * re-enables editing and shows a snackbar.
 */
package app.survey

import app.util.UiUtils
import util.getLangString
import com.google.android.material.snackbar.Snackbar
import forms.ChoiceFormItem
import forms.FormItem
import forms.HeaderFormItem
import forms.TextFormItem
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.entities.surveys.SurveyUserAnswer
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fillSurvey
import pl.poznan.ue.mobilny.R

@Suppress("NestedBlockDepth")
suspend fun surveySendCoroutine(
  answers: List<FormItem>,
  fragment: SurveyFragment
) {
  try {
    // Each non-header item becomes an id-to-answer pair. Items with neither a selected choice nor
    // a non-empty comment are dropped, so an untouched choice item is not sent.
    val answeredQuestions = answers
      .filter { it !is HeaderFormItem }
      .map { formItem ->
        val selectedItem = (formItem as? ChoiceFormItem)?.selectedAnswer
        // Every non-header form item must have an id at this point.
        formItem.id!! to SurveyUserAnswer(
          answers = selectedItem?.let { listOf(selectedItem) } ?: emptyList(),
          comment = (formItem as? TextFormItem)?.answer
        )
      }
      .filter { it.second.answers.isNotEmpty() || !it.second.comment.isNullOrEmpty() }
      .toMap()
    // Only the first header item's text is sent; if there is none, an empty string goes to
    // fillSurvey.
    val header = answers.filterIsInstance<HeaderFormItem>().firstOrNull()?.answer
    val surveyId = fragment.surveyId

    fillSurvey(surveyId, header ?: "", answeredQuestions)
    SurveyFragment.finishSurveySubmission(fragment)
  } catch (_: ApiAuthenticationException) {
    (fragment.activity as MainActivity?)?.logout()
  } catch (e: ApiFailureException) {
    // Editing is re-enabled so the user can retry. The API's own message is preferred, and the
    // generic string resource is used when it is absent.
    fragment.isEditable = true
    e.error?.userMessages?.genericMessage?.let {
      UiUtils.showSnackbar(
        fragment.binding.root, getLangString(it), Snackbar.LENGTH_SHORT
      )
    } ?: UiUtils.showSnackbarResource(
      fragment.binding.root, R.string.fragment_survey_sending_failed, Snackbar.LENGTH_SHORT
    )
  } catch (_: ApiTechnicalBreakException) {
    fragment.isEditable = true
    UiUtils.showSnackbarResource(fragment.binding.root, R.string.technical_break, Snackbar.LENGTH_SHORT)
  }
}
