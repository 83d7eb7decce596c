/*
 * Handles clicks for three different kinds of view, casting bind and owner to the types each kind
 * expects; a wrong pairing throws ClassCastException only when the click happens.
 */
package app.grades2

import app.util.UiUtils
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.util.CalendarIntents
import attendance.ui.AttendanceEditView
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

// kind selects the action: 0 opens a course, 1 reports the checked attendance mode, otherwise dials a phone number
class ItemClickListener(val kind: Int, val bind: Any, val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                run {
                    val course = bind as Courses
                    val thiz = owner as GradeReportView

                    val courseId = course.courseId
                    // Opens the course only when termId and courseId are both non-empty; otherwise
                    // the click does nothing.
                    course.termId?.takeIf { it.isNotEmpty() && !courseId.isNullOrEmpty() }?.let {
                        val courseFragment = CourseFragment().apply {
                            setArguments(Bundle().apply {
                                putString("COURSE_ID", course.courseId)
                                putString("TERM_ID", course.termId)
                            })
                        }
                        // This cast succeeds only if the owner's context is a FragmentActivity.
                        UiUtils.showFragmentOrDefault(courseFragment, (thiz.context as FragmentActivity).supportFragmentManager)
                    }

                }
            }

            1 -> {
                run {
                    // Kind 1 expects bind to be a callback taking an EditResult and owner an
                    // AttendanceEditView.
                    val bind = bind as (AttendanceEditView.EditResult) -> Unit
                    val thiz = owner as AttendanceEditView

                    // Takes the first pair whose button is checked and passes its first element,
                    // or null if no button is checked.
                    val checked = thiz.modeButtons.firstOrNull { it.second.isChecked }?.first

                    // On this path the second EditResult argument is always false.
                    bind(AttendanceEditView.EditResult(checked, false))
                }
            }

            else -> {
                run {
                    val bind = bind as String
                    val thiz = owner as UserDisplayFragment

                    // Blank numbers are ignored, so no dial is started.
                    if (bind.isNotBlank()) {
                        CalendarIntents.dial(thiz.requireContext(), bind)
                    }

                }
            }
        }


    }
}
