/*
 * Lists surveys grouped by term and reloads them every five seconds while the fragment is resumed.
 * createElements turns each term into a section and each of its surveys into a list item. Each
 * item's bundle carries the survey id, name and answer counts. SurveysAboutMeAdapter shows the
 * items and sends taps to onListItemClick, which opens SurveyStatusFragment for the tapped survey.
 * onResume starts the refresh timer and onPause cancels it.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import app.base.Timestamped
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.survey.loadSurveysCoroutine
import app.surveys.SurveysAboutMeAdapter
import app.util.UiUtils
import app.util.getLangTextOrDefault
import java.util.Timer
import kotlinx.coroutines.launch
import kotlin.concurrent.fixedRateTimer
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import survey.model.SurveysListAboutMeModel

class SurveysAboutMeListFragment :
    UsosListFragment<Timestamped, SurveysAboutMeListViewModel>(SurveysAboutMeListViewModel::class) {
    @StringRes
    override val titleRes = R.string.fragment_surveys_list_about_me_title
    override val noItemsMessageId = R.string.fragment_surveys_employee_list_empty_list
    @IdRes
    override val navigationItemId = R.id.nav_surveys_about_me

    @StringRes
    override val searchHintId = R.string.fragment_groups_search_hint

    override fun createAdapter(elements: List<GenericListItem>) =
        SurveysAboutMeAdapter(
            elements,
            this::onListItemClick
        )

    override fun createElements(model: Timestamped): List<GenericListItem> {
        val surveysList = model as SurveysListAboutMeModel
        val items = mutableListOf<GenericListItem>()

        // Terms appear in the iteration order of surveysList.surveys. All surveys of one term
        // share a single section object, which each of their items carries as its section.
        for ((termData, surveys) in surveysList.surveys) {
            val termName = getLangTextOrDefault(langDict = termData.name)
            val itemSection =
                GenericListItemSection(termName)

            val groupItems = surveys.map {
                // The title is the course name. The subtitle drops a blank class type or a missing
                // course id and joins the rest with the default ", ", for example "Lecture, 123"
                // or "Lecture". onListItemClick reads these bundle keys but passes on only
                // SURVEY_ID.
                GenericListItemContent(
                    getLangTextOrDefault(langDict = it.courseName),
                    listOf(
                            getLangTextOrDefault(langDict = it.classType),
                            it.courseId ?: ""
                        )
                        .filter { it.isNotBlank() }
                        .joinToString(),
                    null,
                    listOfNotNull(it.courseId),
                    bundleOf(
                        "SURVEY_ID" to it.surveyId,
                        "SURVEY_NAME" to getLangTextOrDefault(langDict = it.surveyName),
                        "SURVEY_PROGRESS" to it.filledOutCount,
                        "SURVEY_MAX_PROGRESS" to it.entitledCount
                    ),
                    itemSection
                )
            }
            if (surveys.isNotEmpty()) {
                items.addAll(groupItems)
            }
        }
        return items
    }

    override fun onListItemClick(arguments: Bundle) {
        val surveyId = arguments.getString("SURVEY_ID")
        // Taps on items whose survey id UiUtils.isNotEmpty rejects do nothing.
        if (UiUtils.isNotEmpty(surveyId)) {
            val fragment = SurveyStatusFragment().apply {
                this.arguments = bundleOf("SURVEY_ID" to surveyId)
            }
            UiUtils.showFragmentOrDefault(
                fragment, parentFragmentManager
            )
        }
    }

    lateinit var timer: Timer

    override fun onResume() {
        super.onResume()
        // Reloads the surveys every five seconds while the fragment is resumed
        timer = fixedRateTimer("refresh", false, DEFAULT_INDEX.toLong(), 5000) {
            viewModel.run {
                // launch uses the view model as its CoroutineScope, so each tick only starts a
                // coroutine and returns without waiting for the surveys to load.
                launch { loadSurveysCoroutine(this@run) }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        timer.run {
            cancel()
        }
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
