/*
 * Typed access to the survey page: headline, survey type icon, course and term lines, the
 * lecturers block and the question stepper, each found once by id. inflate builds the tree and
 * passes it to bind. The page holds two NestedScrollViews, root and scrollView. bind casts the
 * first and looks up the second by id, so scrolling code must pick the one it means.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import pl.edu.velvaro.mobilny.surveys.views.SurveyStepperLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of survey.xml: a survey with its course, lecturers and the question stepper.
 */
class SurveyBinding(
    val root: NestedScrollView,
    val headlineHtml: TextView,
    val imageViewSurveyType: ImageView,
    val layoutCourseId: LinearLayout,
    val layoutCourseName: LinearLayout,
    val layoutLecturersContainer: LinearLayout,
    val scrollView: NestedScrollView,
    val surveyStepperLayout: SurveyStepperLayout,
    val textViewClasstype: TextView,
    val textViewCourseId: TextView,
    val textViewCourseName: TextView,
    val textViewGroupNumber: TextView,
    val textViewLecturersText: TextView,
    val textViewTermId: TextView,
    val viewSeparator3: View,
    val viewSeparator4: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SurveyBinding {
            // The parent gives layout params but does not receive the view here.
            val root = inflater.inflate(R.layout.survey, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The arguments follow the constructor order. Several neighbours share the TextView type,
         * so a swap compiles and silently mislabels the course, group or term fields. The cast
         * requires a NestedScrollView root.
         */
        @JvmStatic
        fun bind(view: View) = SurveyBinding(
            view as NestedScrollView,
            view.findViewById(R.id.headlineHtml),
            view.findViewById(R.id.imageViewSurveyType),
            view.findViewById(R.id.layoutCourseId),
            view.findViewById(R.id.layoutCourseName),
            view.findViewById(R.id.layoutLecturersContainer),
            view.findViewById(R.id.scrollView),
            view.findViewById(R.id.surveyStepperLayout),
            view.findViewById(R.id.textViewClasstype),
            view.findViewById(R.id.textViewCourseId),
            view.findViewById(R.id.textViewCourseName),
            view.findViewById(R.id.textViewGroupNumber),
            view.findViewById(R.id.textViewLecturersText),
            view.findViewById(R.id.textViewTermId),
            view.findViewById(R.id.viewSeparator3),
            view.findViewById(R.id.viewSeparator4)
        )
    }
}
