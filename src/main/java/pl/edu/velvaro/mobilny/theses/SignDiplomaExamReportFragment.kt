/*
 * Shows a diploma exam report for the user to sign. createMainView reads report_id, inflates the
 * layout and sets up the binding. onModelLoaded then fills in the name, thesis titles and pass or
 * fail result from the ExamReportModel. Clicks on the sign button go through FragmentClickListener
 * with code 3, and setSigningInProgress switches the button between a disabled grey look and its
 * enabled theme colour. createMainView must run before the other methods, because it initialises
 * the lateinit binding and reportId.
 */
package pl.edu.velvaro.mobilny.theses

import util.getLangString
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.Timestamped
import app.binding.SignDiplomaExamReportBinding
import app.groups2.FragmentClickListener
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReportStatus
import pl.poznan.ue.mobilny.R
import reports.ExamReportModel
import app.util.resolveThemeAttribute

class SignDiplomaExamReportFragment : UsosFragment<Timestamped, ExamReportViewModel>(ExamReportViewModel::class) {
    lateinit var binding: SignDiplomaExamReportBinding
    lateinit var reportId: String
    override val titleRes: Int = R.string.fragment_theses_sign_report_title
    override val navigationItemId: Int = R.id.nav_none

    override fun createMainView(inflater: LayoutInflater, layout: SwipeRefreshLayout?, savedInstanceState: Bundle?): View? {
        // A missing argument makes this throw at once rather than leave reportId unset.
        reportId = arguments?.getString("report_id") ?: throw IllegalArgumentException("Required value was null.")

        // The view is inflated without attaching it, then added to the refresh layout by hand.
        // When layout is null, the view is returned unattached.
        val view = inflater.inflate(R.layout.sign_diploma_exam_report, layout, false).also {
            layout?.addView(it)
        }

        binding = SignDiplomaExamReportBinding.bind(view)
        return view
    }

    override fun onModelLoaded(model: Timestamped) {
        model as ExamReportModel
        // A model with no report leaves the views blank and the sign button without a listener.
        val report = model.report ?: return

        binding.reportName.text = getLangString(report.name)
        // Each thesis title goes on its own line, so two theses titled A and B show as "A\nB".
        // With no theses the text is empty.
        binding.thesisTitle.text = TextUtils.join("\n", report.theses?.map { getLangString(it.titles) } ?: emptyList<String>())
        // Any status other than PASSED is shown as failed.
        binding.examResult.text = requireContext().getString(
                if (report.status == DiplomaExamReportStatus.PASSED) {
                    R.string.fragment_theses_exam_result_passed
                } else {
                    R.string.fragment_theses_exam_result_failed
                }
        )
        binding.examResult.setTextColor(
                requireContext().resolveThemeAttribute(when (report.status) {
                    DiplomaExamReportStatus.PASSED -> R.attr.featuresColorOk
                    else -> R.attr.colorPrimary
                })
        )

        // The listener is set again on each model load and replaces the previous one.
        binding.signButton.setOnClickListener(FragmentClickListener(this, 3))
    }

    /**
     * While signing, the button is disabled with grey background and black text. Afterwards it is
     * re-enabled with the featuresColorOk background and white text.
     */
    fun setSigningInProgress(signingInProgress: Boolean) {
        binding.signButton.isEnabled = !signingInProgress

        if(signingInProgress) {
            binding.signButton.setBackgroundColor(Color.GRAY)
            binding.signButton.setTextColor(Color.BLACK)

        } else {
            binding.signButton.setBackgroundColor(
                    requireContext().resolveThemeAttribute(R.attr.featuresColorOk))
            binding.signButton.setTextColor(Color.WHITE)

        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
