/*
 * Builds one expandable card for an exam report. bind fills the header with the class type,
 * protocol name and latest grade, lists the graded sessions as badges, and attaches a
 * ClickListener of kind 0 to both containers. That listener calls toggleContent, which animates
 * the detail area open or shut and asks setStatistics for the grade distribution chart when
 * opening. When the report has no distribution yet, setStatistics hands the report to the
 * replaceable onStatisticsLoadRequested loader. The loader's callback stores the list on the
 * report and calls refreshStatistics to redraw the chart.
 */
package app.grades2

import util.getLangString
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.tests.ui2.GradesState
import androidx.core.content.ContextCompat
import app.util.ViewAnimUtils
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.entities.examrep.Session
import pl.edu.velvaro.mobilny.tests.views.AsyncGradesChartView
import pl.poznan.ue.mobilny.R

class ExpandableGradeView(
    context: Context
) : LinearLayout(context, null, 0) {

    /**
     * Receives the report and a callback that must be given the loaded distribution; the default
     * loader never calls back, so the chart stays in the loading state until another loader is
     * assigned.
     */
    var onStatisticsLoadRequested: (ExamReport, (List<GradeDistribution>) -> Unit) -> Unit =
        EmptyStatisticsLoader

    /**
     * Must stay above the findViewById fields, which initialise in declaration order and would
     * find no views before the layout is inflated.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_item_expandable_card, this)
    }

    private val headerGradeContainer = findViewById<LinearLayout>(R.id.headerGradeContainer)
    private val classTypeLabel = findViewById<TextView>(R.id.tvClassType)
    private val gradeView = findViewById<TextView>(R.id.textViewFinalGrade)
    private val protocolNameLabel = findViewById<TextView>(R.id.protocolName)
    private val countsIntoAverage = findViewById<TextView>(R.id.tvCountIntoAverage)
    private val latestGradeModification = findViewById<Group>(R.id.modifiedGroup)
    private val latestGradeModificationValue =
        findViewById<TextView>(R.id.tvLatestGradeModification)
    private val latestGradeAcquisition = findViewById<TextView>(R.id.tvLatestGradeAcquisition)
    private val graderGroup = findViewById<Group>(R.id.graderGroup)
    private val latestGradeGrader = findViewById<TextView>(R.id.tvLatestGradeGrader)
    private val commentGroup = findViewById<Group>(R.id.commentGroup)
    private val latestGradeComment = findViewById<TextView>(R.id.tvLatestGradeComment)
    private val expandContentButton = findViewById<ImageView>(R.id.btnShowGradeMoreInfo)
    private val expandGradeContentContainer =
        findViewById<LinearLayout>(R.id.gradeContentContainer)
    private val previousGradesContainer = findViewById<LinearLayout>(R.id.previousGradesContainer)
    private val gradeContainer = findViewById<LinearLayout>(R.id.gradeContainer)
    private val avgContainer = findViewById<Group>(R.id.avgGroup)
    private val gradesChart = findViewById<AsyncGradesChartView>(R.id.gradesChart)
    private val gradeAcquisition = findViewById<Group>(R.id.acquiredGroup)

    init {
        expandContentButton.contentDescription = context.getString(R.string.accessibility_expand)
    }

    /**
     * Appends one badge per grade to whatever the container already holds; an empty list adds
     * nothing and leaves the container's visibility as it was.
     */
    private fun setPreviousGrades(previousGrades: List<Grade>) {
        previousGrades.forEach {
            previousGradesContainer.visibility = View.VISIBLE
            val previousGrade = TextView(context)
            val paddingInPx = resources.getDimensionPixelSize(R.dimen.dp6)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { leftMargin = resources.getDimension(R.dimen.dp8).toInt() }
            previousGrade.apply {
                minWidth = resources.getDimension(R.dimen.dp36).toInt()
                this.layoutParams = layoutParams
                setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx)
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp14))
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                text = it.valueSymbol
                // Failed grades get the rectangle background and passed ones the circle, the same
                // choice bind makes for the main grade.
                background = ContextCompat.getDrawable(
                    context,
                    if (!it.isPassed)
                        R.drawable.fragment_grades_grade_rectangle_fail
                    else R.drawable.fragment_grades_grade_circle
                )
            }
            previousGradesContainer.addView(previousGrade)
        }
    }

    /**
     * Chooses the chart state from the report's distribution: null means not yet loaded, an empty
     * list means nothing to show, and any entries are drawn as symbol and percentage pairs.
     */
    private fun setStatistics(data: ExamReport) {
        gradesChart.state = if (data.gradesDistribution == null) {
            // The callback writes the result onto the report, so the refresh that follows takes
            // the HIDDEN or SHOW branch instead of asking the loader again.
            onStatisticsLoadRequested(data) { gradesDistribution ->
                data.gradesDistribution = gradesDistribution
                refreshStatistics(this, data)
            }
            GradesState.LOADING
        } else if (data.gradesDistribution.isNullOrEmpty())
            GradesState.HIDDEN
        else {
            gradesChart.gradesChart.showDistribution(
                data.gradesDistribution?.map { it.gradeSymbol.orEmpty() to it.percentage }.orEmpty(),
                true
            )
            GradesState.SHOW
        }
    }

    fun bind(data: ExamReport, groups: List<pl.edu.velvaro.mobilny.entities.groups.Group>) {
        // The group search runs only when the report has a course unit id; with no match, the
        // class type label keeps whatever text it already had.
        val group = groups.takeIf { data.courseUnit?.id != null }?.firstOrNull {
            it.courseUnitId == data.courseUnit?.id
        }
        group?.let { classTypeLabel.text = it.classType.getLangString() }

        protocolNameLabel.text = data.typeDescription.getLangString()
        // Defaults shown when no session has a grade symbol; the block below replaces them with
        // the latest grade.
        gradeView.text = "—"
        gradeView.contentDescription = context.getString(R.string.fragment_grades_no_grade_access)

        // Only grades with a symbol are kept, ordered by session number; for sessions 2 and 1
        // graded 4.0 and 3.0, the badges read 3.0 then 4.0 and the header shows 4.0.
        val lastGrade =
            data.sessionsList.orEmpty().sortedWith(SessionNumberComparator()).mapNotNull { session ->
                session.grade
            }.filter { grade -> grade.valueSymbol != null }.also { grades ->
                setPreviousGrades(grades.toList())
            }.lastOrNull()

        lastGrade?.let { grade ->
            val gradeValue = grade.valueSymbol ?: "–"
            gradeView.text = gradeValue
            gradeView.contentDescription =
                context.getString(R.string.fragment_grades_grade_access, gradeValue)
            avgContainer.visibility = View.VISIBLE
            // Only the value T counts as yes; N, null and any other value all show no.
            countsIntoAverage.text = when (grade.countsIntoAverage) {
                "T" -> context.getString(R.string.yes)
                "N" -> context.getString(R.string.no)
                else -> context.getString(R.string.no)
            }

            gradeView.background = ContextCompat.getDrawable(
                context,
                if (!grade.isPassed) R.drawable.fragment_grades_grade_rectangle_fail
                else R.drawable.fragment_grades_grade_circle
            )

            grade.dateModified.orEmpty().run {
                if (length > 16) {
                    latestGradeModification.visibility = View.VISIBLE
                    latestGradeModificationValue.text = substring(0, 16)
                }
            }
            // The acquisition time is shown only when the text has at least 16 characters, and it
            // is cut to its first 16.
            grade.dateAcquisition.orEmpty().run {
                if (length >= 16) {
                    gradeAcquisition.visibility = View.VISIBLE
                    latestGradeAcquisition.text = substring(0, 16)
                }
            }

            // The grader's name joins whichever of the first and last names are present, with a
            // single space.
            grade.modificationAuthor?.run {
                graderGroup.visibility = View.VISIBLE
                latestGradeGrader.text =
                    TextUtils.join(" ", listOfNotNull(firstName, lastName))

            } ?: run {
                graderGroup.visibility = View.GONE
            }
            grade.comment?.run {
                commentGroup.visibility = View.VISIBLE
                latestGradeComment.text = grade.comment
            } ?: run {
                commentGroup.visibility = View.GONE
            }
        }

        // Both the compact grade area and the expanded details toggle the card when clicked.
        listOf(gradeContainer, expandGradeContentContainer).forEach { view ->
            view.setOnClickListener(ClickListener(0, this, data))
        }
    }

    /**
     * Uses compareValues, which places sessions with a null number before numbered ones.
     */
    private class SessionNumberComparator : Comparator<Session> {
        override fun compare(a: Session, b: Session): Int {
            return compareValues(a.number, b.number)
        }
    }

    companion object {
        @JvmStatic
        fun toggleContent(view: ExpandableGradeView, data: ExamReport) {
            // Any visibility other than GONE, including INVISIBLE, counts as expanded.
            val isContentExpanded =
                view.expandGradeContentContainer.visibility != View.GONE

            if (!isContentExpanded) {
                ViewAnimUtils.expandView(view.expandGradeContentContainer, view)
                view.expandContentButton.contentDescription = view.context.getString(R.string.accessibility_hide)
                // Statistics are requested only on expanding, so a report's distribution is not
                // loaded until its card is first opened.
                view.setStatistics(data)
            } else {
                ViewAnimUtils.collapseView(view.expandGradeContentContainer)
                view.expandContentButton.contentDescription = view.context.getString(R.string.accessibility_expand)
            }
            // The arrow turns 180 degrees on every toggle, both when opening and when closing.
            ViewAnimUtils.rotate180(view.expandContentButton)
        }

        @JvmStatic
        fun refreshStatistics(view: ExpandableGradeView, data: ExamReport) {
            view.setStatistics(data)
        }
    }
}
