/*
 * Feeds a RecyclerView from a fixed array of rows and turns each row into either a header view or
 * a subnode row. The row type is chosen per position by the item's class; create builds the
 * matching view and bind fills it from the same array. Header views get the statistics loader
 * passed in and report visibility toggles to the visibility handler. Subnode rows get click
 * listeners that carry the item, its view and the user id.
 */
package app.welranor

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.course.tests.TestFolderInfo
import app.soldenia.NodeVisibilityHandler
import app.tests.ui.CourseClickListener
import app.tests.ui.FolderClickListener
import app.tests.ui.FolderNodeView
import app.tests.ui.NodeGradesInfoView
import app.tests.ui.NodeInfoView
import app.tests.ui.TestNodeView
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.poznan.ue.mobilny.R

/**
 * A lecturer's test tree: the header of the shown node ([TestFolderInfo], with a grade chart for a
 * grade node, a points chart otherwise) followed by one [TestNodeItem] row per subnode. A folder
 * row opens the tree below it, a task or grade row opens grading; both pass the user id on.
 */
internal class TestNodeAdapter(
    private val items: Array<TestNodeElement>,
    private val nodeType: TestNodeType?,
    private val userId: String?,
    private val nodeStatisticsReference: (String, (List<TestNodeStats>) -> Unit) -> Unit,
    private val nodeVisibilityEmployee: NodeVisibilityHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class HeaderViewHolder(val view: TestNodeView) : RecyclerView.ViewHolder(view)
    class NodeViewHolder(val view: FolderNodeView) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = items.size

    /**
     * Any row other than TestFolderInfo counts as a subnode, so the array must hold only
     * TestFolderInfo or TestNodeItem rows, or the cast in onBindViewHolder throws.
     */
    override fun getItemViewType(position: Int) = if (items[position] is TestFolderInfo) HEADER else NODE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Full width, with height fitted to the content.
        val layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return if (viewType == HEADER) {
            // The header kind depends on the adapter's node type, not on the row, so a GRADE node
            // gets the grade chart for every header.
            val view = if (nodeType == TestNodeType.GRADE) NodeGradesInfoView(parent.context) else NodeInfoView(parent.context)
            // The header calls this with a String and a callback that takes TestNodeStats; the
            // adapter only hands it over.
            view.onStatisticsLoadRequested = nodeStatisticsReference
            view.layoutParams = layoutParams
            HeaderViewHolder(view)
        } else {
            val view = FolderNodeView(parent.context)
            view.layoutParams = layoutParams
            NodeViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                val item = items[position] as TestFolderInfo
                holder.view.bindNode(item, nodeType)
                // The new visibility is the opposite of the one shown when the row was bound.
                holder.view.setVisibilityListener {
                    // A header without a node id reports nothing.
                    item.nodeId?.let { nodeVisibilityEmployee(it, !item.isVisible) }
                }
            }
            is NodeViewHolder -> {
                val item = items[position] as TestNodeItem
                val view = holder.view
                view.folderName.text = item.name
                view.resultsVisibility.setImageResource(
                    if (item.visible) R.drawable.ic_visibility_grey600_24dp
                    else R.drawable.ic_visibility_off_grey600_24dp
                )
                // A null user id is passed on as an empty string.
                view.folderContainer.setOnClickListener(
                    if (item.type == TestNodeType.FOLDER) FolderClickListener(item, view, userId.orEmpty())
                    else CourseClickListener(item, view, userId.orEmpty())
                )
            }
        }
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder.
         */
        const val HEADER = 0
        const val NODE = 1
    }
}
