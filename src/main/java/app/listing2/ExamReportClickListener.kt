/*
 * Opens the grade-editing screen for an exam report on click, passing the report id and the user
 * id as fragment arguments.
 */
package app.listing2

import android.view.View
import androidx.fragment.app.FragmentManager
import app.util.UiUtils.showFragmentOrDefault
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.protocols.EditStudentGradeFragment

class ExamReportClickListener(
        private val report: ExamReport,
        private val userId: String,
        private val fragmentManager: FragmentManager
) : View.OnClickListener {

    override fun onClick(view: View) {
        val fragment = EditStudentGradeFragment()
        // A new fragment and bundle are built on every click from the values captured at
        // construction.
        fragment.arguments = bundleOf(
                "PROTOCOL_ID" to report.id,
                "STUDENT_ID" to userId
        )

        showFragmentOrDefault(fragment, fragmentManager, true)
    }
}
