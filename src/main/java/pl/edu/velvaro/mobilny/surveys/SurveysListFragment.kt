/*
 * Shows the surveys waiting to be filled as a list of two sections, general surveys first and
 * course surveys after them. The data comes from SurveysListViewModel. Each item stores the survey
 * id in its arguments. Clicking an item reads that id back and opens SurveyFragment with it.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import app.base.Timestamped
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import survey.model.SurveysListModel
import app.util.UiUtils
import app.util.getLangTextOrDefault

class SurveysListFragment : UsosListFragment<Timestamped, SurveysListViewModel>(SurveysListViewModel::class) {
    override val titleRes = R.string.fragment_surveys_list_title
    override val noItemsMessageId = R.string.fragment_surveys_list_empty_list
    override val navigationItemId = R.id.nav_surveys
    override val searchHintId = R.string.fragment_groups_search_hint

    /**
     * An item opens a survey only when its bundle holds an id that UiUtils.isNotEmpty accepts.
     * Every item built in createElements stores that id under the same key.
     */
    override fun onListItemClick(arguments: Bundle) {
        val surveyId = arguments.getString("SURVEY_ID")
        if (UiUtils.isNotEmpty(surveyId)) {
            UiUtils.showFragmentOrDefault(SurveyFragment().apply {
                this.arguments = bundleOf("SURVEY_ID" to surveyId)
            }, activityFragmentManager)
        }

    }

    override fun createElements(model: Timestamped): List<GenericListItemContent> {
        // The cast expects the view model to deliver a SurveysListModel. Any other Timestamped
        // type would throw ClassCastException.
        val surveyModel = model as SurveysListModel

        // partition keeps the original order inside each half. Surveys of type 2 go to the course
        // section, and all other types go to the general section.
        val (surveyType2, surveyTypeOther) = surveyModel.surveys.partition { it.surveyType == 2 }

        return mutableListOf<GenericListItemContent>().apply {
            // One header object is shared by every general item, so they group under a single
            // heading.
            val generalSection = GenericListItemSection(requireContext().getString(R.string.fragment_surveys_list_general_text))
            surveyTypeOther.forEach {
                add(
                    GenericListItemContent(
                        title = getLangTextOrDefault(langDict = it.name),
                        description = getLangTextOrDefault(langDict = it.facultyName),
                        description2 = null,
                        arguments = bundleOf("SURVEY_ID" to it.id),
                        keywords = listOfNotNull(it.group?.termId, it.group?.courseId),
                        header = generalSection
                    )
                )
            }

            // Course items are added after all general items, so this section follows the general
            // one in the list.
            val courseSection = GenericListItemSection(requireContext().getString(R.string.fragment_surveys_list_course_text))

            surveyType2.forEach {
                val name = getLangTextOrDefault(langDict = it.name)
                val group = it.group
                val title = getLangTextOrDefault(langDict = group?.courseName)
                // The faculty is only listed for surveys without a group.
                val desc = listOfNotNull(
                    getLangTextOrDefault(name, group?.classType),
                    group?.courseId.orEmpty(),
                    it.lecturer?.getFullName(),
                    getLangTextOrDefault(langDict = it.facultyName).takeIf { group == null }
                ).filter { part -> part.isNotEmpty() }
                add(
                    GenericListItemContent(
                        title = title,
                        description = TextUtils.join(", ", desc),
                        description2 = null,
                        arguments = bundleOf("SURVEY_ID" to it.id),
                        keywords = listOfNotNull(it.group?.termId, it.group?.courseId),
                        header = courseSection
                    )
                )
            }

        }
    }
}
