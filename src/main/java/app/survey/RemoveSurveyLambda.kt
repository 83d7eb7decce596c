/*
 * Model-update block that removes the first survey whose id equals surveyId; if none matches, the
 * list is left unchanged.
 */
package app.survey

import survey.model.SurveysListModel

class RemoveSurveyLambda(val surveyId: String) : (SurveysListModel) -> Unit {
  override fun invoke(it: SurveysListModel) {
    val indexToRemove = it.surveys.indexOfFirst { p -> p.id == surveyId }

    if (indexToRemove >= 0) {
      it.surveys.removeAt(indexToRemove)
    }
  }
}
