/*
 * Click handler that opens CourseFragment for one course search result in a given term, passing
 * the course id and term id as fragment arguments.
 */
package search

import androidx.core.os.bundleOf
import android.view.View
import androidx.fragment.app.FragmentManager
import app.search.CoursesSearchResult
import app.util.UiUtils
import pl.edu.velvaro.mobilny.course.CourseFragment

/**
 * Used for handling onClick event for opening course data.
 */
class CourseClickListener(
    private val course: CoursesSearchResult,
    private val termId: String,
    private val fragmentManager: FragmentManager?
)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        val courseId = course.model.id
        // A click does nothing when the course id is null or blank, or when the term id is blank.
        if (!courseId.isNullOrBlank() && termId.isNotBlank()) {
            val courseFragment = CourseFragment()
            val bundle = bundleOf(
                "COURSE_ID" to course.model.id,
                "TERM_ID" to termId
            )
            courseFragment.arguments = bundle
            UiUtils.showFragment(courseFragment, fragmentManager)
        }
    }
}
