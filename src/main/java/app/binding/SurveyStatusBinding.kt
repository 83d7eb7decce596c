/*
 * Builds or wraps the survey status screen. inflate creates the layout and passes its FrameLayout
 * root to bind. bind finds the progress bar, the scroll view and the four text rows for course,
 * class type, period and status. The progress bar and the scroll view sit under the same root and
 * are exposed as separate fields.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_survey_status.xml: the answer count of a survey about me.
 */
class SurveyStatusBinding(
    val root: FrameLayout,
    val progressBar: ProgressBar,
    val scrollView: NestedScrollView,
    val textViewClassPeriod: TextView,
    val textViewClassType: TextView,
    val textViewCourseName: TextView,
    val textViewStatus: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SurveyStatusBinding {
            val root = inflater.inflate(R.layout.fragment_survey_status, parent, false)
            // A null parent turns the attach request into a no-op.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * Each lookup must match the widget type of its constructor parameter, or bind throws
         * before the binding exists.
         */
        @JvmStatic
        fun bind(view: View) = SurveyStatusBinding(
            view as FrameLayout,
            view.findViewById(R.id.progressBar),
            view.findViewById(R.id.scrollView),
            view.findViewById(R.id.textViewClassPeriod),
            view.findViewById(R.id.textViewClassType),
            view.findViewById(R.id.textViewCourseName),
            view.findViewById(R.id.textViewStatus)
        )
    }
}
