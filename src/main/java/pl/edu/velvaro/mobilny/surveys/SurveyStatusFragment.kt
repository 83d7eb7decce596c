/*
 * Shows the answer count of one survey and reloads it every five seconds while the fragment is
 * resumed. createMainView keeps the binding and hides the scroll view. onResume starts a timer
 * that calls viewModel.load() at once and then every five seconds. Each loaded model reaches
 * onModelLoaded, which shows the scroll view and fills in the course, class, term and progress.
 * onPause cancels the timer.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.Timestamped
import app.binding.SurveyStatusBinding
import util.getLangString
import app.util.getLangTextOrDefault
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.poznan.ue.mobilny.R
import survey.model.SurveyOverviewModel

class SurveyStatusFragment : UsosFragment<Timestamped, SurveyStatusViewModel>(SurveyStatusViewModel::class) {
    @IdRes
    override val navigationItemId = R.id.nav_none

    @StringRes
    override val titleRes = R.string.fragment_survey_status_title

    lateinit var binding: SurveyStatusBinding
    /**
     * Assigned anew on each onResume because a cancelled java.util.Timer cannot be scheduled
     * again; onPause cancels the one from the latest resume.
     */
    lateinit var timer: Timer

    override fun onResume() {
        super.onResume()
        // Reloads the survey status every five seconds while the fragment is resumed
        timer = fixedRateTimer("refresh", false, DEFAULT_INDEX.toLong(), 5000) {
            viewModel.load()
        }
    }

    override fun onPause() {
        super.onPause()
        timer.run {
            cancel()
        }
    }

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_survey_status, container, false).let { root ->
        binding = SurveyStatusBinding.bind(root)
        binding.apply {
            scrollView.isSmoothScrollingEnabled = true
            scrollView.visibility = View.GONE
        }
        binding.root
    }

    override fun onModelLoaded(model: Timestamped) {
        // The cast throws ClassCastException if the view model delivers any other Timestamped
        // type.
        val status = model as SurveyOverviewModel
        binding.apply {
            scrollView.visibility = View.VISIBLE
            textViewCourseName.text =
                getLangTextOrDefault(langDict = status.courseName)
            // listOfNotNull drops a missing class type or course id, so only the parts that exist
            // are joined, for example "Lecture, 123" or just "Lecture".
            textViewClassType.text =
                TextUtils.join(
                    ", ",
                    listOfNotNull(
                        getLangTextOrDefault(langDict = status.classType),
                        status.courseId
                    )
                )
            textViewClassPeriod.text =
                getLangString(status.termName)
            val answers = status.filledOutCount
            val total = status.entitledCount
            textViewStatus.text =
                "$answers / $total"
            progressBar.max = status.entitledCount
            // Above half, the count is drawn as secondary progress and primary progress is
            // cleared; otherwise it is drawn as primary progress. 6 of 10 gives a ratio of 0.6 and
            // secondaryProgress 6, while 5 of 10 gives 0.5 and progress 5. With 0 of 0 the ratio
            // is NaN, the test is false, and progress is 0.
            if (answers.toFloat() / total > 0.5f) {
                progressBar.secondaryProgress = answers
                progressBar.progress = 0
            } else {
                progressBar.secondaryProgress = 0
                progressBar.progress = answers
            }
        }
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
