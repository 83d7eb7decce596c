/*
 * Extends the generic list adapter with two row kinds, course rows and statistics rows, both drawn
 * by GradeReportView and told apart by the IS_NEW flag in a content item's arguments. Creating a
 * row passes the constructor's statistics loader to the view, makes it full width and sets up a
 * bounds-change animation. Binding reads the course, its exam reports and ECTS points from the
 * arguments and then sets the accessibility title. Any item that is not a content item goes to the
 * base adapter.
 */
package app.weldatro

import android.view.ViewGroup
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.grades2.GradeReportView
import app.listing.EmptyBundleAction
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution

class GradeStatsAdapter(
    values: List<GenericListItem>,
    val onStatisticsLoadRequested: (ExamReport, (List<GradeDistribution>) -> Unit) -> Unit
) : GenericListAdapter(values, EmptyBundleAction) {
    /**
     * Each call arms one delayed transition for the group's next layout change, animating bounds
     * over 500 ms with fast-out-slow-in easing.
     */
    fun setupTransition(viewGroup: ViewGroup) {
        TransitionManager.beginDelayedTransition(viewGroup, TransitionSet()
            .addTransition(ChangeBounds())
            .setDuration(500).setInterpolator(FastOutSlowInInterpolator()))
    }

    // The section title is only announced for the first item of each section
    fun updateAccessibility(responseView: GradeReportView, position: Int) {
        val item = items[position] as GenericListItemContent
        val isFirstItem = position == 0
        // This is true when the item shares the previous item's header. A row at position 4 whose
        // header matches position 3 gets a null title, and position 0 is never compared.
        val headerChanged = !isFirstItem && item.header == items[position - 1].header

        // A header that is not a GenericListItemSection also gives a null title.
        responseView.setAccessibilityTitle(
            if (!headerChanged) (item.header as? GenericListItemSection)?.sectionTitle else null)
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // A missing IS_NEW flag reads as false, so content items become course rows by default.
        val isCourse = item is GenericListItemContent && !item.arguments.getBoolean("IS_NEW", false)
        val isStats = item is GenericListItemContent && item.arguments.getBoolean("IS_NEW", false)

        return when {
            isCourse -> GradeReportViewHolder.LAYOUT
            isStats -> GradeStatsViewHolder.LAYOUT
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is CourseViewHolder -> {
                val item = items[position] as GenericListItemContent
                // The arguments must hold a Courses under COURSE and a list of ExamReport under
                // REPORTS, or the cast throws.
                val course = item.arguments.getSerializable("COURSE") as Courses
                val reports = item.arguments.getSerializable("REPORTS") as List<ExamReport>


                with(holder.item) {
                    bindCourse(course,
                        item.arguments.getString("ECTS_POINTS"))
                    // A course without user groups passes an empty list.
                    setReports(reports, course.userGroups ?: emptyList())
                    updateAccessibility(this, position)
                }
            }
            // Statistics rows bind the same way as course rows and differ only in their view type.
            holder is StatsViewHolder -> {
                val item = items[position] as GenericListItemContent
                val course = item.arguments.getSerializable("COURSE") as Courses
                val reports = item.arguments.getSerializable("REPORTS") as List<ExamReport>


                with(holder.item) {
                    bindCourse(course, item.arguments.getString("ECTS_POINTS"))
                    setReports(reports, course.userGroups ?: emptyList())
                    updateAccessibility(this, position)
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            GradeReportViewHolder.LAYOUT -> GradeReportView(parent.context).run {
                // Every created view gets the same loader callback that was given to the adapter's
                // constructor.
                onStatisticsLoadRequested = this@GradeStatsAdapter.onStatisticsLoadRequested
                applyFullWidthLayout(this)
                setupTransition(this)
                CourseViewHolder(this)
            }
            GradeStatsViewHolder.LAYOUT -> GradeReportView(parent.context).run {
                onStatisticsLoadRequested = this@GradeStatsAdapter.onStatisticsLoadRequested
                applyFullWidthLayout(this)
                setupTransition(this)
                StatsViewHolder(this)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }

    class CourseViewHolder(val item: GradeReportView) : RecyclerView.ViewHolder(item) {
    }

    class StatsViewHolder(val item: GradeReportView) : RecyclerView.ViewHolder(item) {
    }

    object GradeReportViewHolder {
        const val LAYOUT = 2
    }
    object GradeStatsViewHolder {
        const val LAYOUT = 5
    }
}
