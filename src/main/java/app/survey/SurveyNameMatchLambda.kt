/*
 * Predicate that matches a survey whose id equals the given name.
 */
package app.survey

import survey.model.SurveyModel

class SurveyNameMatchLambda(val name: String) : (SurveyModel) -> Boolean {
  override fun invoke(survey: SurveyModel): Boolean {
    return survey.id == name
  }
}
