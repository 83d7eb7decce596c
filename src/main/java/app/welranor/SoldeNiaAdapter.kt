/*
 * Extends the generic list adapter with three more row kinds: an editor for a student's points, an
 * editor for a student's grade, and a header for a test node. getItemViewType maps each item class
 * to a view type code, onCreateViewHolder builds the matching view for that code, and
 * onBindViewHolder fills it from the item. Binding also wires in the save, statistics and
 * visibility callbacks given to the constructor. Pending edits stored on an item are written back
 * after each bind, and onViewRecycled has the editor views collect their state before reuse. Any
 * other item is left to the base adapter.
 */
package app.welranor

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.course.tests.TestFolderInfo
import app.common.ClickDispatcher
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.meetings.participants.ExpandClickListener
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.poznan.ue.mobilny.R
import app.tests.ui.EmployeeGradeEditView
import app.tests.ui.EmployeePointsEditView
import app.tests.ui.NodeGradesInfoView
import app.tests.ui.NodeInfoView
import app.tests.ui.TestNodeView

/**
 * nodeType picks which header view is built and is passed on when a header is bound; the function
 * parameters go to views or view listeners and are never called during binding itself.
 */
internal class SoldeNiaAdapter(
    elements: List<GenericListItem>,
    private val nodeType: TestNodeType?,
    private val onChartLoadRequest: (String, (List<TestNodeStats>) -> Unit) -> Unit,
    private val onGradeSave: (TestStudentGrade) -> Unit,
    private val onPointsSave: (TestStudentPoints) -> Unit,
    private val onVisibilityChangedListener: (String, Boolean) -> Unit
) : GenericListAdapter(elements, EmptyBundleAction) {

    /**
     * These three codes must match the cases in onCreateViewHolder and must stay apart from any
     * code the base adapter returns, or its rows would be built as these views.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is TestStudentPoints -> 1010
            is TestStudentGrade -> 1011
            is TestFolderInfo -> 1012
            else -> super.getItemViewType(position)
        }
    }

    override fun getItemCount() = items.size

    /**
     * The branch is chosen by holder class, not by view type, and each branch casts the item to
     * the class getItemViewType matched; each branch ends in Unit so the when expression returns
     * what the override expects.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when {
        holder is PointsViewHolder -> {
            val item = items[position] as TestStudentPoints
            // Values are taken by position, so this order has to follow the component order of
            // TestStudentPoints.
            val (points, expanded, newComment, newPoints) = item
            holder.item.apply {
                val student = points.student
                // The name reads last name first and drops missing parts, so a student with no
                // names gives an empty string.
                val studentName = TextUtils.join(" ", listOfNotNull(student?.lastName, student?.firstName))
                val formattedPoints = points.points?.toString()
                val formattedAutomaticPoints = points.automaticPoints?.toString()
                this.studentName.text = studentName
                summaryPoints.text = formattedPoints ?: "\u2014"
                val grader = points.grader
                // With no grader and no lastChanged the inner join gives an empty string, the
                // outer join gives an empty string too, and takeIf turns it into null.
                currentGradeInfo.setInfo(
                    context.getString(R.string.fragment_grades_lecturer),
                    TextUtils.join(
                        "\n",
                        listOfNotNull(
                            TextUtils.join(" ", listOfNotNull(grader?.firstName, grader?.lastName)),
                            points.lastChanged
                        )
                    ).takeIf { !it.isBlank() }
                )
                this.automaticPoints.text = formattedAutomaticPoints ?: ""
                // The automatic points row is hidden entirely when there is no automatic value.
                automaticPointsContainer.visibility = if (formattedAutomaticPoints != null) View.VISIBLE else View.GONE
                // A null isEditable counts as editable.
                val editable = points.isEditable ?: true
                this.comment.setContent(points.comment, editable)
                taskPoints.setContent(formattedPoints, editable)
                taskPoints.visibility = if (editable) View.VISIBLE else View.GONE
                saveButton.visibility = if (editable) View.VISIBLE else View.GONE
                // setSaving(false) runs on every bind, so a reused view starts out not saving.
                setSaving(false)
                // The row can expand only if at least one of these parts is visible. Otherwise an
                // empty listener replaces any expand listener left from an earlier bind, and the
                // arrow is set to INVISIBLE, which keeps its space in the layout.
                val showExtended = listOf<View>(
                    taskPoints, this.comment, currentGradeInfo, saveButton
                ).any { it.visibility == View.VISIBLE }
                if (showExtended) {
                    gradeContainer.setOnClickListener(ClickDispatcher(this, 1))
                    expandButton.visibility = View.VISIBLE
                } else {
                    gradeContainer.setOnClickListener { }
                    expandButton.visibility = View.INVISIBLE
                }
            }.apply {
                // The item is stored on the view before its saved expanded flag is applied.
                currentState = item
            }.extended(expanded)
            // Unsaved input kept on the item is written after setContent, so it replaces the
            // stored values bound just above instead of being replaced by them.
            if (newPoints != null) {
                holder.item.taskPoints.setContentText(newPoints)
            }
            if (newComment != null) {
                holder.item.comment.setContentText(newComment)
            }
            // The callback is set again on every bind, so a reused view reports to this adapter's
            // handler.
            holder.item.onPointsUpdated = onPointsSave
            Unit
        }
        holder is GradeViewHolder -> {
            val item = items[position] as TestStudentGrade
            // Values are taken by position, so this order has to follow the component order of
            // TestStudentGrade.
            val (studentGrade, nodeGradeType, expanded, newComment, newPrivateComment, newGrade) = item
            holder.item.apply {
                val student = studentGrade.student
                val studentName = TextUtils.join(" ", listOfNotNull(student?.lastName, student?.firstName))
                val formattedGrade = studentGrade.gradeValue?.symbol
                val automaticGrade = studentGrade.automaticGradeValue?.symbol
                // Values with no symbol are skipped, and a missing value list gives no options at
                // all.
                val gradeOptions = nodeGradeType.values?.mapNotNull { it.symbol } ?: listOf()
                this.studentName.text = studentName
                summaryPoints.text = formattedGrade ?: "\u2014"
                val grader = studentGrade.grader
                currentGradeInfo.setInfo(
                    context.getString(R.string.fragment_grades_lecturer),
                    TextUtils.join(
                        "\n",
                        listOfNotNull(
                            TextUtils.join(" ", listOfNotNull(grader?.firstName, grader?.lastName)),
                            studentGrade.lastChanged
                        )
                    ).takeIf { !it.isBlank() }
                )
                if (automaticGrade == null) {
                    automaticGradeContainer.visibility = View.GONE
                } else {
                    automaticGradeContainer.visibility = View.VISIBLE
                    this.automaticGrade.text = automaticGrade
                }
                val editable = studentGrade.isEditable ?: true
                this.comment.setContent(studentGrade.comment, editable)
                this.privateComment.setContent(studentGrade.privateComment, editable)
                gradeSelect.setVisibility(if (editable) View.VISIBLE else View.GONE)
                gradeSelect.setOptions(formattedGrade, gradeOptions)
                saveButton.visibility = if (editable) View.VISIBLE else View.GONE
                setSaving(false)
                val showExtended = listOf<View>(
                    gradeSelect, this.comment, currentGradeInfo, saveButton
                ).any { it.visibility == View.VISIBLE }
                if (showExtended) {
                    gradeContainer.setOnClickListener(ExpandClickListener(this, 1))
                    expandButton.visibility = View.VISIBLE
                } else {
                    gradeContainer.setOnClickListener { }
                    expandButton.visibility = View.INVISIBLE
                }
            }.apply {
                currentState = item
            }.extended(expanded)
            // The pending grade is selected only after setOptions has filled the choices it is
            // picked from.
            if (newGrade != null) {
                holder.item.gradeSelect.selectOption(newGrade)
            }
            if (newComment != null) {
                holder.item.comment.setContentText(newComment)
            }
            if (newPrivateComment != null) {
                holder.item.privateComment.setContentText(newPrivateComment)
            }
            holder.item.onGradeUpdated = onGradeSave
            Unit
        }
        holder is NodeViewHolder -> {
            val nodeInfo = items[position] as TestFolderInfo
            holder.item.apply {
                bindNode(nodeInfo, nodeType)
                setVisibilityListener {
                    // nodeId must be non-null here, and the requested visibility is the inverse of
                    // isVisible as it was when the row was bound.
                    onVisibilityChangedListener(nodeInfo.nodeId!!, !nodeInfo.isVisible)
                }
            }
            Unit
        }
        else -> super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Editor rows are laid out full width by the base adapter's helper.
            1010 -> PointsViewHolder(EmployeePointsEditView(parent.context).also {
                GenericListAdapter.applyFullWidthLayout(it)
            })
            1011 -> GradeViewHolder(EmployeeGradeEditView(parent.context).also {
                GenericListAdapter.applyFullWidthLayout(it)
            })
            1012 -> NodeViewHolder(
                (if (this.nodeType == TestNodeType.GRADE) {
                    NodeGradesInfoView(parent.context)
                } else {
                    NodeInfoView(parent.context)
                }).also {
                    it.layoutParams = GenericListAdapter.createFullWidthLayoutParams()
                    it.onStatisticsLoadRequested = onChartLoadRequest
                }
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Only the points and grade editors collect their state here; node headers and base rows get
     * nothing, and the base implementation is not called.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? PointsViewHolder)?.item?.collectState()
        (holder as? GradeViewHolder)?.item?.collectState()
    }

    class PointsViewHolder(val item: EmployeePointsEditView) : RecyclerView.ViewHolder(item)

    class GradeViewHolder(val item: EmployeeGradeEditView) : RecyclerView.ViewHolder(item)

    /**
     * Typed as TestNodeView, so it can hold either kind of header view.
     */
    class NodeViewHolder(val item: TestNodeView) : RecyclerView.ViewHolder(item)
}
