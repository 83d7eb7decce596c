/*
 * Binds a mixed list of test items to a RecyclerView, with one custom view per item kind.
 * getItemViewType maps each item's concrete class to a code from 0 to 3, onCreateViewHolder builds
 * the view for that code, and onBindViewHolder casts the item at the position back to its class
 * and fills that view. The points, grade and folder-info views receive the statistics-loading
 * function from the constructor, while the folder view does not. Because RecyclerView reuses
 * views, each bind resets expansion state and rewrites visibilities and listeners before showing
 * the new item.
 */
package app.course.tests

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView
import pl.poznan.ue.mobilny.R
import app.grades2.ClickListener
import app.groups2.DispatchClickListener
import app.tests.ui2.ClickDispatcher
import app.tests.ui2.FolderNodeView
import attendance.ui.ToggleClickListener
import app.tests.ui2.GradesNodeView
import app.tests.ui2.PointsNodeView

/**
 * values is indexed directly by position in every callback, so getItemViewType and
 * onBindViewHolder must see the same list. onNodeStatisticsLoadRequested is never called here; it
 * is only passed on to the views that are created.
 */
class TestItemsAdapter(
    private val values: List<TestItem>,
    private val onNodeStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each holder wraps exactly one custom view and exposes it as item, so onBindViewHolder can
     * reach that view's child widgets directly without lookups.
     */
    class TestFolderViewHolder(val item: FolderNodeView) : RecyclerView.ViewHolder(item)
    class TestPointsViewHolder(val item: PointsNodeView) : RecyclerView.ViewHolder(item)
    class TestGradeViewHolder(val item: GradesNodeView) : RecyclerView.ViewHolder(item)
    class TestFolderInfoViewHolder(val item: TestNodeInfoView) : RecyclerView.ViewHolder(item)

    /**
     * Returns a code for each item class, and onCreateViewHolder must use the same codes. For
     * example, a TestGrade at position 4 yields 2 and so gets a GradesNodeView. Any other TestItem
     * implementation throws here, before any view is created.
     */
    override fun getItemViewType(position: Int): Int {
        when (values[position]) {
            is TestFolder -> return 0
            is TestPoints -> return 1
            is TestGrade -> return 2
            is TestFolderInfo -> return 3
            else -> throw Exception("Invalid item type")
        }
    }

    override fun getItemCount() = values.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A new params object is made on each call, so every view owns its own: full parent width,
        // and height fitted to its content.
        val layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return when (viewType) {
            // The folder row is the only kind that gets no statistics callback.
            0 -> {
                val view = FolderNodeView(parent.context)
                view.layoutParams = layoutParams
                TestFolderViewHolder(view)
            }

            1 -> {
                val view = PointsNodeView(parent.context)
                // Hands the constructor's statistics function to the view; the adapter itself
                // never invokes it.
                view.onStatisticsLoadRequested = onNodeStatisticsLoadRequested
                view.layoutParams = layoutParams
                TestPointsViewHolder(view)
            }

            2 -> {
                val view = GradesNodeView(parent.context)
                view.onStatisticsLoadRequested = onNodeStatisticsLoadRequested
                view.layoutParams = layoutParams
                TestGradeViewHolder(view)
            }

            3 -> {
                val view = TestNodeInfoView(parent.context, null)
                view.onStatisticsLoadRequested = onNodeStatisticsLoadRequested
                view.layoutParams = layoutParams
                TestFolderInfoViewHolder(view)
            }

            else -> throw Exception("Invalid create item type")
        }
    }

    /**
     * Relies on the holder having been built for this position's view type. Each branch casts
     * values[position] to the matching class, so a list changed without notifying the adapter can
     * make the cast throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TestFolderViewHolder -> {
                val item = values[position] as TestFolder
                val view = holder.item

                view.folderName.text = item.title
                // Only one of the two widgets is shown at a time, but the points text below is
                // filled in both cases.
                if (item.isResultVisible) {
                    view.resultNotVisible.visibility = View.GONE
                    view.resultPoints.visibility = View.VISIBLE
                } else {
                    view.resultNotVisible.visibility = View.VISIBLE
                    view.resultPoints.visibility = View.GONE
                }
                // A null result shows a dash on the not-yet-passed circle. Otherwise the value's
                // string form is inserted into both the displayed text and the accessibility
                // description.
                val pt = item.result
                if (pt != null) {
                    val ptString = pt.toString()
                    view.resultPoints.text = view.context.getString(
                        R.string.fragment_tests_points_result,
                        ptString
                    )
                    view.resultPoints.background =
                        ContextCompat.getDrawable(view.context, R.drawable.fragment_grades_grade_circle)
                    view.resultPoints.contentDescription = view.context.getString(
                        R.string.fragment_tests_points_given_access,
                        ptString
                    )
                } else {
                    view.resultPoints.text = "—"
                    view.resultPoints.background =
                        ContextCompat.getDrawable(view.context, R.drawable.fragment_grades_grade_circle_not_yet_passed)
                    view.resultPoints.contentDescription =
                        view.context.getString(R.string.fragment_tests_no_points_access)
                }

                // Setup click listener
                view.folderContainer.setOnClickListener(ClickListener(6, item, view))
            }

            is TestPointsViewHolder -> {
                val item = values[position] as TestPoints
                val view = holder.item

                // The item is stored on the view on every bind, so a recycled view refers to the
                // current item rather than the one it showed before.
                view.node = item
                // This is view state stored between bind calls, so it needs resetting
                view.extendedPointsInfoContainer.visibility = View.GONE
                // Collapsing the container and zeroing the arrow rotation together keep the arrow
                // matching the collapsed state.
                view.btnShowMoreInfo.rotation = 0f

                view.nodeName.text = item.title
                if (item.isResultVisible) {
                    view.summaryNotVisible.visibility = View.GONE
                    view.summaryPoints.visibility = View.VISIBLE
                } else {
                    view.summaryNotVisible.visibility = View.VISIBLE
                    view.summaryPoints.visibility = View.GONE
                }
                val pt = item.points
                // A null points value shows a dash, the not-yet-passed circle and the no-points
                // accessibility text.
                if (pt == null) {
                    view.summaryPoints.text = "—"
                    view.summaryPoints.background =
                        ContextCompat.getDrawable(view.context, R.drawable.fragment_grades_grade_circle_not_yet_passed)
                    view.summaryPoints.contentDescription =
                        view.context.getString(R.string.fragment_tests_no_points_access)
                } else {
                    // BigDecimal.toString keeps the scale, so 7.50 points is shown as 7.50, not
                    // 7.5.
                    val ptString = pt.toString()
                    view.summaryPoints.text = view.context.getString(
                        R.string.fragment_tests_points_result,
                        ptString
                    )
                    view.summaryPoints.background =
                        ContextCompat.getDrawable(view.context, R.drawable.fragment_grades_grade_circle)
                    view.summaryPoints.contentDescription = view.context.getString(
                        R.string.fragment_tests_points_given_access,
                        ptString
                    )
                }

                // Setup point limits visibility
                val minPt = item.minPoints
                val maxPt = item.maxPoints
                // BigDecimal.equals compares scale as well as value, so only a zero of scale 0
                // takes the else branch. With min 2 and max 10, both limits are shown; with min 0
                // and max 10, only the maximum 10 is shown; with both 0, the row is hidden.
                if (!minPt.equals(BigDecimal(0))) {
                    view.pointsLimits.visibility = View.VISIBLE
                    view.pointsLimits.text = view.context.getString(
                        R.string.fragment_tests_pts_min_max_limit,
                        minPt.toString(),
                        maxPt.toString()
                    )
                } else {
                    if (!maxPt.equals(BigDecimal(0))) {
                        view.pointsLimits.visibility = View.VISIBLE
                        view.pointsLimits.text =
                            view.context.getString(
                                R.string.fragment_tests_pts_max_limit,
                                maxPt.toString()
                            )
                    } else {
                        view.pointsLimits.visibility = View.GONE
                    }
                }

                // Setup modification date visibility
                val dateString = item.date
                // isNotBlank treats an empty or whitespace-only date as absent and hides the whole
                // wrapper row. The grader name and comment below follow the same rule.
                if (dateString.isNotBlank()) {
                    view.modificationDateWrapper.visibility = View.VISIBLE
                    view.modificationDate.text = dateString
                } else {
                    view.modificationDateWrapper.visibility = View.GONE
                }

                // Setup grader name visibility
                val grader = item.graderName
                if (grader.isNotBlank()) {
                    view.graderNameWrapper.visibility = View.VISIBLE
                    view.graderName.text = grader
                } else {
                    view.graderNameWrapper.visibility = View.GONE
                }

                // Setup comment visibility
                val comment = item.comment
                if (comment.isNotBlank()) {
                    view.commentWrapper.visibility = View.VISIBLE
                    view.comment.text = comment
                } else {
                    view.commentWrapper.visibility = View.GONE
                }

                // Toggle show more info button visibility if necessary
                val anyAdditionalInfoVisible =
                    listOf(
                        view.pointsLimits,
                        view.modificationDateWrapper,
                        view.graderNameWrapper,
                        view.commentWrapper
                    )
                        .map { it.visibility }
                        .any { it == View.VISIBLE }

                // The check above must run after the four blocks that set those visibilities.
                // Together with isResultVisible, it decides whether the row can expand. When there
                // is nothing to expand, the button becomes INVISIBLE, which keeps its space in the
                // layout, unlike GONE.
                if (anyAdditionalInfoVisible || item.isResultVisible) {
                    view.btnShowMoreInfo.visibility = View.VISIBLE
                    // The chart follows isResultVisible only. A row that expands just for limits,
                    // date, grader or comment keeps the chart hidden.
                    if (item.isResultVisible) {
                        view.pointsChart.visibility = View.VISIBLE
                    } else {
                        view.pointsChart.visibility = View.GONE
                    }
                    // A listener is set in both branches, so a recycled view never keeps the
                    // toggle listener from an earlier item that could expand.
                    view.basicPointsInfoContainer.setOnClickListener(ToggleClickListener(2, view))
                } else {
                    view.btnShowMoreInfo.visibility = View.INVISIBLE
                    view.pointsChart.visibility = View.GONE
                    // Clicks on a row with nothing to expand go to PointsNodeView.consumeView
                    // instead of toggling.
                    view.basicPointsInfoContainer.setOnClickListener {
                        PointsNodeView.consumeView(
                            it
                        )
                    }
                }
            }

            is TestGradeViewHolder -> {
                // Follows the same reset-then-fill order as the points row. The extra-info check,
                // however, leaves out the limits row, because grade rows have none.
                val item = values[position] as TestGrade
                val view = holder.item

                view.node = item
                // This is view state stored between bind calls, so it needs resetting
                view.extendedPointsInfoContainer.visibility = View.GONE
                view.btnShowMoreInfo.rotation = 0f

                view.nodeName.text = item.title
                val grade = item.grade
                if (item.isResultVisible) {
                    view.gradeNotVisible.visibility = View.GONE
                    view.gradeSymbol.visibility = View.VISIBLE
                } else {
                    view.gradeNotVisible.visibility = View.VISIBLE
                    view.gradeSymbol.visibility = View.GONE
                }
                // A null grade shows a dash with the no-grade description. Otherwise the grade
                // string is used as-is for the text and is inserted into the description.
                if (grade == null) {
                    view.gradeSymbol.text = "—"
                    view.gradeSymbol.background =
                        ContextCompat.getDrawable(view.context, R.drawable.fragment_grades_grade_circle_not_yet_passed)
                    view.gradeSymbol.contentDescription =
                        view.context.getString(R.string.fragment_tests_no_grade_access)
                } else {
                    view.gradeSymbol.text = grade
                    view.gradeSymbol.background =
                        ContextCompat.getDrawable(view.context, R.drawable.fragment_grades_grade_circle)
                    view.gradeSymbol.contentDescription =
                        view.context.getString(R.string.fragment_tests_grade_given_access, grade)
                }

                // Setup modification date visibility
                val dateString = item.date
                if (dateString.isNotBlank()) {
                    view.modificationDateWrapper.visibility = View.VISIBLE
                    view.modificationDate.text = dateString
                } else {
                    view.modificationDateWrapper.visibility = View.GONE
                }

                // Setup grader name visibility
                val grader = item.graderName
                if (grader.isNotBlank()) {
                    view.graderNameWrapper.visibility = View.VISIBLE
                    view.graderName.text = grader
                } else {
                    view.graderNameWrapper.visibility = View.GONE
                }

                // Setup comment visibility
                val comment = item.comment
                if (comment.isNotBlank()) {
                    view.commentWrapper.visibility = View.VISIBLE
                    view.comment.text = comment
                } else {
                    view.commentWrapper.visibility = View.GONE
                }

                // Toggle show more info button visibility if necessary
                val anyAdditionalInfoVisible =
                    listOf(
                        view.modificationDateWrapper,
                        view.graderNameWrapper,
                        view.commentWrapper
                    )
                        .map { it.visibility }
                        .any { it == View.VISIBLE }

                // Expansion is allowed when the result is visible or any of the three info rows is
                // shown. The grades chart is shown only when the result is visible.
                if (anyAdditionalInfoVisible || item.isResultVisible) {
                    view.btnShowMoreInfo.visibility = View.VISIBLE
                    if (item.isResultVisible) {
                        view.gradesChart.visibility = View.VISIBLE
                    } else {
                        view.gradesChart.visibility = View.GONE
                    }
                    view.basicPointsInfoContainer.setOnClickListener(ClickDispatcher(view, 0))
                } else {
                    view.btnShowMoreInfo.visibility = View.INVISIBLE
                    view.gradesChart.visibility = View.GONE
                    // Replaces any dispatch listener that a previous bind left on this recycled
                    // view.
                    view.basicPointsInfoContainer.setOnClickListener { GradesNodeView.consumeView(it) }
                }
            }

            is TestFolderInfoViewHolder -> {
                val item = values[position] as TestFolderInfo
                val view = holder.item

                // Keeps only the pairs whose second value is non-null, so setInformations never
                // receives an entry without a value. If every value is null, it receives an empty
                // list.
                val visibleElements = item.elements.filter { it.second != null }

                view.node = item
                // This is view state stored between bind calls, so it needs resetting
                view.extendedContainer.visibility = View.GONE
                view.expandButton.rotation = 0.0f

                view.titleView.text = item.title

                // courseId and term each hide their own view when null and otherwise show it with
                // that text, so a recycled view never shows a previous item's id or term.
                if (item.courseId == null) {
                    view.courseIdView.visibility = View.GONE
                } else {
                    view.courseIdView.text = item.courseId
                    view.courseIdView.visibility = View.VISIBLE
                }

                if (item.term == null) {
                    view.termIdView.visibility = View.GONE
                } else {
                    view.termIdView.text = item.term
                    view.termIdView.visibility = View.VISIBLE
                }

                view.setInformations(visibleElements)

                // Only a visible node gets the expand button, the chart and the title click
                // dispatch. Otherwise just the chart is set to GONE here.
                if (item.isVisible) {
                    view.expandButton.visibility = View.VISIBLE
                    view.asyncChart.visibility = View.VISIBLE

                    view.titleContainer.setOnClickListener(DispatchClickListener(view, 3))
                } else {
                    view.asyncChart.visibility = View.GONE
                }

                view.extendedContainer.visibility = View.GONE
            }
            else -> throw Exception("Invalid bind item type")
        }
    }
}
