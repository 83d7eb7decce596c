/*
 * Holds typed references to the dashboard's user header, summary tiles and timetable; inflate
 * builds the layout and bind finds each view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import pl.edu.velvaro.mobilny.dashboard.views.SummaryView
import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView
import pl.edu.velvaro.mobilny.timetable.views.TimetableLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of dashboard.xml: the user header and the dashboard's tiles.
 */
class DashboardBinding(
    val root: NestedScrollView,
    val layoutUser: UserInfoView,
    val diplomaProtocolsToSign: SummaryView,
    val latestGrades: SummaryView,
    val latestStudentSurveys: SummaryView,
    val lecturerProtocols: SummaryView,
    val todayTimetable: SummaryView,
    val timetableLayout: TimetableLayout,
    val paymentsSummary: SummaryView,
    val universityNews: SummaryView
) {
    companion object {
        /**
         * Inflates detached so the NestedScrollView root is returned and bound, adding it to the
         * parent only when attachToParent is true and the parent is non-null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DashboardBinding {
            val root = inflater.inflate(R.layout.dashboard, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Seven of the arguments are SummaryViews, so their order must match the constructor's, or
         * tiles would be bound to the wrong fields without a compile error; a missing id fails
         * construction.
         */
        @JvmStatic
        fun bind(view: View) = DashboardBinding(
            view as NestedScrollView,
            view.findViewById(R.id.layoutUser),
            view.findViewById(R.id.diplomaProtocolsToSign),
            view.findViewById(R.id.latestGrades),
            view.findViewById(R.id.latestStudentSurveys),
            view.findViewById(R.id.lecturerProtocols),
            view.findViewById(R.id.todayTimetable),
            view.findViewById(R.id.timetableLayout),
            view.findViewById(R.id.paymentsSummary),
            view.findViewById(R.id.universityNews)
        )
    }
}
