/*
 * Builds one course card for the grades list. The constructor inflates a layout and looks up its
 * child views. bindCourse fills the header and colours the grade area by passing status.
 * setReports rebuilds one ExpandableGradeView per exam report. Each child gets a copy of the
 * statistics callback when setReports runs, so assign the callback before that call.
 */
package app.grades2

import util.getLangString
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppLogger
import app.util.resolveThemeAttribute
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.poznan.ue.mobilny.R

class GradeReportView(context: Context) : FrameLayout(context) {
    /**
     * Given to every ExpandableGradeView that setReports creates; the default EmptyReportHandler
     * does nothing.
     */
    var onStatisticsLoadRequested : Function2<ExamReport, (List<GradeDistribution>) -> Unit, Unit> =
        EmptyReportHandler

    private val courseNameText: TextView
    private val courseIdText: TextView
    private val gradesContainer: LinearLayout
    private val courseNameContainer: ConstraintLayout
    private val gradeContainer: RelativeLayout
    private val termNameText: TextView
    private val ectsText: TextView

    init {
        // Inflates into this FrameLayout itself, so the findViewById calls below search the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.fragment_grades_item2, this)
        courseNameText = findViewById(R.id.textViewCourseName)
        courseIdText = findViewById(R.id.textViewCourseId)
        gradesContainer = findViewById(R.id.layoutGradesContainer)
        courseNameContainer = findViewById(R.id.courseNameContainer)
        gradeContainer = findViewById(R.id.gradeContainer)
        termNameText = findViewById(R.id.textViewTermName)
        ectsText = findViewById(R.id.textViewCourseEcts)
    }

    fun setReports(reports: List<ExamReport>, groups: List<Group>) {
        with(gradesContainer) {
            // Clears old rows so repeated calls replace them rather than append; an empty list
            // leaves the container empty.
            removeAllViews()
            for (report in reports) {
                val view = ExpandableGradeView(this@GradeReportView.context)
                view.bind(report, groups)
                view.onStatisticsLoadRequested = onStatisticsLoadRequested
                addView(view)
            }
        }
    }

    fun bindCourse(course: Courses, ects: String?) {
        courseNameText.text = course.courseName.getLangString()
        courseIdText.text = course.courseId
        termNameText.text = course.termId
        courseNameContainer.setTag(R.id.course_id, course.courseId)
        courseNameContainer.setTag(R.id.term_id, course.termId)
        // A null ects hides the text, and the string is still formatted with an empty value.
        ectsText.visibility = if (ects != null) View.VISIBLE else View.GONE
        ectsText.text = context.getString(R.string.fragment_grades_ects, ects?:"")

        val passingStatus = course.passingStatus ?: ""

        // An empty or PASSED status gives lightBlueAccent, NOT_YET_PASSED gives textColorHint, and
        // any other status gives colorPrimary; case is ignored, so "passed" also gives
        // lightBlueAccent. If resolving fails, the message is logged and colorPrimary is used.
        val color = try {
            when {
                passingStatus.isEmpty() -> context.resolveThemeAttribute(R.attr.lightBlueAccent)
                passingStatus.equals("PASSED", ignoreCase = true) -> context.resolveThemeAttribute(R.attr.lightBlueAccent)
                passingStatus.equals("NOT_YET_PASSED", ignoreCase = true) -> context.resolveThemeAttribute(R.attr.textColorHint)
                else -> context.resolveThemeAttribute(R.attr.colorPrimary)
            }
        } catch (ex: Exception) {
            AppLogger.log(ex.message)
            context.resolveThemeAttribute(R.attr.colorPrimary)
        }
        gradeContainer.setBackgroundColor(color)
        // Kind 0 makes the listener read the course as Courses and this view as the owner whose
        // context shows the course screen.
        courseNameContainer.setOnClickListener(ItemClickListener(0, course, this))
    }

    fun setAccessibilityTitle(title: String?) {
        contentDescription = title
    }
}
