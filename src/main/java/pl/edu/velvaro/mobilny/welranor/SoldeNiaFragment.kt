/*
 * Builds the grading screen for one test node: a header item carrying the node's statistics and
 * point constraints, followed by one row per student showing their points or grade. The student
 * rows can be limited to a single student taken from the fragment arguments. createElements turns
 * the loaded model into items, and each item carries its payload object in the "LIST_CONTENT"
 * bundle entry. createAdapter unwraps those payloads and passes the save, chart and visibility
 * callbacks to the adapter, which run as coroutines in lifecycleScope. filterUserId is set in
 * createMainView and read by both row builders.
 */
package pl.edu.velvaro.mobilny.welranor

import util.getLangString
import app.welranor.SoldeNiaAdapter
import app.course.tests.TestFolderInfo
import app.garlezo.StatisticsLoader
import app.welranor.TestNodeElement
import app.welranor.TestStudentGrade
import app.welranor.TestStudentPoints
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import java.math.BigDecimal
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import pl.poznan.ue.mobilny.R
import kotlinx.coroutines.launch
import app.soldenia.SetTestGradeTask
import app.soldenia.SetTestPointsTask
import app.soldenia.SortKeyComparator
import app.soldenia.SoldeNiaModel

class SoldeNiaFragment : UsosListFragment<SoldeNiaModel, SoldeNiaViewModel>(
    SoldeNiaViewModel::class,
) {
    override val titleRes: Int = R.string.fragment_employee_tests_task_title
    override val noItemsMessageId: Int = R.string.fragment_employee_tests_grading_no_items
    override val searchHintId: Int = R.string.fragment_employee_tests_grading_query_hint
    override val navigationItemId: Int = R.id.nav_none

    /**
     * Null keeps every student; otherwise only rows whose student id equals this value are built.
     */
    private var filterUserId: String? = null

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.createMainView(inflater, container, savedInstanceState)

        // A node title passed in the arguments replaces the toolbar title given by titleRes.
        arguments?.getString("TEST_NODE_TITLE")?.let { setToolbarTitle(it) }

        // A blank user id means no filtering by student
        val userId = arguments?.getString("TEST_USER_ID")
        filterUserId = userId?.takeIf { it.isNotBlank() }

        return view
    }

    /**
     * The flags are cleared on the payload objects themselves, so every refresh shows all student
     * rows collapsed before the base class displays them.
     */
    override fun showElements(elements: List<GenericListItem>) {
        // Reset expanded states when items are shown
        elements.forEach { element ->
            (element as? GenericListItemContent)?.arguments?.getSerializable("LIST_CONTENT").let { item ->
                (item as? TestStudentGrade)?.expanded = false
                (item as? TestStudentPoints)?.expanded = false
            }
        }
        super.showElements(elements)
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        // Content items whose payload is not a TestNodeElement are dropped by mapNotNull, so the
        // adapter gets fewer elements than were shown.
        val nodeElements = elements.mapNotNull { element ->
            // For GenericListItemContent, extract from arguments; otherwise the element itself is kept
            if (element is GenericListItemContent) {
                element.arguments.getSerializable("LIST_CONTENT") as? TestNodeElement
            } else {
                element
            }
        }
        // Null when no model has been loaded yet; the adapter then receives no node type.
        val nodeType = viewModel.data.value?.node?.type
        return SoldeNiaAdapter(
            elements = nodeElements,
            nodeType = nodeType,
            onChartLoadRequest = { nodeId, callback ->
                with(StatisticsLoader) { loadNodeStatistics(nodeId, callback) }
            },
            onGradeSave = { grade -> lifecycleScope.launch { SetTestGradeTask(grade, this@SoldeNiaFragment)() } },
            onPointsSave = { points -> lifecycleScope.launch { SetTestPointsTask(points, this@SoldeNiaFragment)() } }
        ) { nodeId, isVisible ->
            lifecycleScope.launch { ToggleNodeVisibility(nodeId, this@SoldeNiaFragment, isVisible)() }
        }
    }

    /**
     * Returns an empty list when the node has no task details. Each row's title is last name then
     * first name, and any missing part is skipped, so a student with only a first name is titled
     * by that name alone. The description is the points value, or empty when there are none. Rows
     * are sorted by title.
     */
    private fun createPointsElements(model: SoldeNiaModel): List<GenericListItem> {
        val node = model.node

        // Get and filter student points
        val allPoints = node.taskNodeDetails?.allStudentsPoints ?: return emptyList()
        // When a filter is set, a student with a null id never matches.
        val filteredPoints = allPoints.filter { studentPoint ->
            filterUserId == null || studentPoint.student?.id == filterUserId
        }

        return filteredPoints
            .map {
                val studentName = listOfNotNull(
                    it.student?.lastName,
                    it.student?.firstName
                ).joinToString(" ")

                val description = it.points?.toString() ?: ""

                GenericListItemContent(
                    title = studentName,
                    description = description,
                    arguments = bundleOf("LIST_CONTENT" to TestStudentPoints(node.id ?: "", node, it))
                )
            }.sortedWith(ItemComparator())
    }

    /**
     * The header item always comes first, even when there are no student rows.
     */
    override fun createElements(model: SoldeNiaModel): List<GenericListItem> {
        val node = model.node
        val title = node.name.getLangString()

        val nodeDetail = node.taskNodeDetails
        // Missing task details make the minimum, maximum and precision all zero, so the labels
        // then show zero values.
        val ptsMin = nodeDetail?.pointsMin ?: BigDecimal(0)
        val ptsMax = nodeDetail?.pointsMax ?: BigDecimal(0)
        val ptsPrecision = nodeDetail?.pointsPrecision ?: 0

        // Each entry pairs a label with "" or null; which constraint applies is decided by whether
        // the second value is null. With ptsMin 0 the max-only label gets "" and the min-max label
        // gets null.
        val constraints = when (node.type) {
            // Only task nodes get the three labels. For example, with ptsPrecision 2 the precision
            // label is paired with "", and with ptsPrecision 0 it is paired with null.
            TestNodeType.TASK -> ArrayList<Pair<String, String?>>().apply {
                add(
                    (
                        requireContext().getString(
                            R.string.fragment_tests_pts_max_limit,
                            ptsMax.toString()
                        ) to if (ptsMin == BigDecimal(0)) "" else null
                        )
                )
                add(
                    (
                        requireContext().getString(
                            R.string.fragment_tests_pts_min_max_limit,
                            ptsMin.toString(),
                            ptsMax.toString()
                        ) to if (ptsMin != BigDecimal(0)) "" else null
                        )
                )
                // getQuantityString chooses the plural form from ptsPrecision and also formats it
                // into the text.
                add(
                    (
                        requireContext().resources.getQuantityString(
                            R.plurals.fragment_employee_tests_precision,
                            ptsPrecision,
                            ptsPrecision
                        ) to if (ptsPrecision != 0) "" else null
                        )
                )
            }

            else -> emptyList()
        }

        val nodeStatistics = TestFolderInfo(
            node.id,
            title,
            null,
            null,
            constraints,
            ptsMax,
            ptsMin,
            node.isVisibleForStudents ?: false,
            node.stats
        )

        val allItems: List<GenericListItem> = when (node.type) {
            TestNodeType.TASK -> createPointsElements(model)

            TestNodeType.GRADE -> {
                // Get and filter student grades
                val allGrades = node.gradeNodeDetails?.allStudentsGrades ?: emptyList()
                val filteredGrades = allGrades.filter { studentGrade ->
                    filterUserId == null || studentGrade.student?.id == filterUserId
                }

                filteredGrades
                    .map {
                        val studentName = listOfNotNull(
                            it.student?.lastName,
                            it.student?.firstName
                        ).joinToString(" ")

                        // A row whose grade has no value gets an empty description.
                        val description = it.gradeValue?.symbol ?: ""

                        GenericListItemContent(
                            title = studentName,
                            description = description,
                            arguments = bundleOf("LIST_CONTENT" to TestStudentGrade(node.id ?: "", node, it, model.gradeType ?: GradeType()))
                        )
                    }.sortedWith(SortKeyComparator())
            }

            // Other node types are listed by student points
            else -> createPointsElements(model)
        }
        // The header uses an empty title, description and keyword list. Its payload is the node
        // statistics and not a student entry.
        val header = GenericListItemContent(title = "", description = "", keywords = emptyList(), arguments = bundleOf("LIST_CONTENT" to nodeStatistics))

        return listOf<GenericListItem>(header) + allItems
    }

    companion object {
        const val zeroCode = 0
    }
}
