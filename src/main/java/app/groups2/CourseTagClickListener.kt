/*
 * Opens a course screen from a click. The course id and term id are read from tags stored on the
 * course-names container under R.id.course_id and R.id.term_id. CourseFragment opens only when
 * both ids are non-null and non-empty. The container's clickable background is reset on every
 * click.
 */
package app.groups2

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.util.UiUtils
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.poznan.ue.mobilny.R

class CourseTagClickListener(@JvmField val fragment: GroupFragment, @JvmField val courseNamesContainer: LinearLayout) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        with(courseNamesContainer) {
            val courseId = getTag(R.id.course_id) as String?
            val termId = getTag(R.id.term_id) as String?
            if (courseId != null && termId != null && courseId.isNotEmpty() &&  termId.isNotEmpty() && courseId != "" && termId != "") {
                val courseFragment = CourseFragment().apply {
                    arguments = (Bundle().apply {
                        putString("COURSE_ID", courseId)
                        putString("TERM_ID", termId)
                    })
                }

                UiUtils.showFragmentOrDefault(courseFragment, fragment.parentFragmentManager)

            }
            // Runs whether or not a fragment was opened. It needs the fragment to be attached, or
            // requireContext throws.
            UiUtils.setClickableBackground(this, fragment.requireContext(), true)
        }
    }
}
