/*
 * Refreshes only the filled-out count of the surveys already held in the view model, fetching them
 * all by id in one request.
 */
package app.survey

import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurveys

suspend fun loadSurveysCoroutine(model: SurveysAboutMeListViewModel){
  val surveys = model.modelLiveData.value?.surveys?.values?.flatten()?.mapNotNull {
    it.surveyId
  } ?: emptyList()

  // With no loaded survey ids there is nothing to refresh, so no request is made.
  if(surveys.isEmpty())
    return

  // Only filled_out_count is requested; a survey absent from the reply, or with a null count,
  // keeps its old value.
  val surveysUpdate = getSurveys(surveys, listOf("filled_out_count"))
  model.updateModel({
    for(survey in this.surveys.values.flatten()) {
      surveysUpdate[survey.surveyId]?.filledOutCount?.let { filled_out_count ->
        survey.filledOutCount = filled_out_count
      }
    }
  }, setValue = true)
}
