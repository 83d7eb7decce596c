/*
 * Routes a click to one of several screen actions chosen by an integer code, casting the target
 * given at construction to the type that code expects. Code 0 dismisses the changelog dialog, 1
 * collects the edited grade's session, user and form values into a save request, 2 moves the
 * timetable to the next week, and any other code opens the add-group screen. A target of the wrong
 * type for its code throws ClassCastException only when the click happens.
 */
package app.changelog

import android.view.View
import grade.GradeSessionEditModel
import app.grades.ui.GradeEditSessionView
import pl.edu.velvaro.mobilny.changelog.ChangelogFragment
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment
import pl.edu.velvaro.mobilny.umail.usergroups.GroupsUserListFragment
import app.timetable.TimetableFilter
import app.timetable.TimetablePageView
import app.util.UiUtils.showFragmentOrDefault

class ChangelogActionListener(private val target: Any, private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {

        when (action) {

            // CHANGELOG - zamknięcie okna
            0 -> (target as ChangelogFragment).dismiss()

            // OCENY - przycisk zapisu oceny
            1 -> {
                val instance = target as GradeEditSessionView

                instance.updateSaveButton(true)

                // currentGrade must be set before the save button is clicked; the !! throws
                // NullPointerException if it is null.
                val gradeInfo = instance.currentGrade!!

                // A missing session or number becomes an empty string; session number 2 becomes
                // "2".
                val sessionNumber = gradeInfo.session?.number?.toString() ?: ""
                // The exam report id is taken from the session's grade first, then from the
                // session's own examrepId, and is an empty string when neither exists.
                val sessionSrcId = gradeInfo.session?.grade?.examReport?.id ?: 
                        gradeInfo.session?.examrepId ?: ""
                val enrollmentId = gradeInfo.user?.id ?: ""

                val gradeString = instance.gradeSelect.selection
                val publicComment = instance.publicComment.text
                val privateComment = instance.privateComment.text
                val acquisitionDate = instance.acquisitionDateSelect.date

                // The collected values are handed to the view's save callback rather than saved
                // here.
                instance.onGradeSaveRequested.invoke(GradeSessionEditModel(
                    gradeInfo.session, enrollmentId, sessionSrcId, sessionNumber, gradeString,
                        publicComment, privateComment, acquisitionDate))
            }

            // PLAN ZAJĘĆ - jedno kliknięcie, by przejść na następny tydzień
            2 -> {

                (target as TimetablePageView<*>).apply {

                    // The fragment must be added and neither removing nor detached, so a click
                    // that arrives during teardown does nothing.
                    if (!fragment.isRemoving && !fragment.isDetached) {
                        if (fragment.isAdded) {

                            setActiveFilter(TimetableFilter.NEXT_WEEK)
                            // After the filter switches to next week, the timetable scrolls to its
                            // right edge.
                            scrollView.fullScroll(View.FOCUS_RIGHT)
                        }
                    }
                }
            }

            // GRUPY
            else -> showFragmentOrDefault(
                AddUserGroupFragment(),
                (target as GroupsUserListFragment).activityFragmentManager
            )
        }
    }
}
