/*
 * Builds or wraps the diploma exam report screen. inflate creates the layout and passes its root
 * to bind, which casts it to LinearLayout and finds the report name, the thesis titles, the exam
 * result and the sign button. The binding only holds references; it sets no text and no listeners.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of sign_diploma_exam_report.xml: the report name, the thesis titles, the exam result and
 * the sign button.
 */
class SignDiplomaExamReportBinding(
    val root: LinearLayout,
    val reportName: TextView,
    val thesisTitle: TextView,
    val examResult: TextView,
    val signButton: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SignDiplomaExamReportBinding {
            // Not attaching here makes inflate return the layout's own root, which is the view
            // bind casts.
            val root = inflater.inflate(R.layout.sign_diploma_exam_report, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = SignDiplomaExamReportBinding(
            view as LinearLayout,
            view.findViewById(R.id.reportName),
            view.findViewById(R.id.thesisTitle),
            view.findViewById(R.id.examResult),
            view.findViewById(R.id.signButton)
        )
    }
}
