/*
 * Handles clicks for three kinds of views. Value 0 resends a document code from the receive
 * fragment, and 1 forwards to the attendance adapter's add action. Any other value expands or
 * collapses a section of a SectionedListAdapter. A target of the wrong class for its classId makes
 * the cast throw ClassCastException.
 */
package jalverel

import android.view.View
import attendance.ui.AttendanceListAdapter3
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemExpandableSection
import app.listing.SectionedListAdapter
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentsViewModel
import pl.poznan.ue.mobilny.R
import app.util.UiUtils

/**
 * Click listener shared by several views; [classId] selects the action and the type of [target].
 */
class ReceiveClickListener(
        private val target : Any,
        private val classId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(classId) {
            0 -> {
                val instance: ReceiveAdministrativeDocumentFragment = target as ReceiveAdministrativeDocumentFragment
                UiUtils.hideKeyboard(instance.binding.root)
                instance.binding.txtAdministrativeDocumentCode.editText?.text?.clear()
                (instance.viewModel as ReceiveAdministrativeDocumentsViewModel).resendCode()
                UiUtils.showSnackbarResource(instance.binding.root, R.string.fragment_administrative_document_receive_new_code_sent, -1)
                instance.binding.txtAdministrativeDocumentCode.error = null
            }
            1 -> {
                val instance: AttendanceListAdapter3 = target as AttendanceListAdapter3
                instance.onAddClick()
            }
            else -> {
                val instance: SectionedListAdapter.ArrowViewHolder = target as SectionedListAdapter.ArrowViewHolder
                // position is the header's visible row, sectionIndices runs parallel to items3 and
                // maps each visible row to its index in the full items list, and selectedIds holds
                // the full-list indices of expanded headers.
                val position:    Int =      instance.adapterPosition
                val adapter:     SectionedListAdapter =   instance.bindingAdapter as SectionedListAdapter
                val indexes:     MutableList<Int>   = adapter.sectionIndices
                val selectedIds: MutableSet<Int>   = adapter.selectedIds
                val visibleItems: MutableList<GenericListItem> = adapter.items3
                val shouldUnroll: Boolean = selectedIds.contains(indexes[position])
                if (shouldUnroll) {
                    // Collapse walks the full-list items after the header up to the next
                    // expandable section or the end, each step removing the row just below the
                    // header. Example: a header at row 2, full index 4, followed by items 5 and 6
                    // and a section at 7, loses rows 3 and 4.
                    var i: Int = indexes[position] + 1
                    var j: Int = 0
                    while (i < adapter.items.size) {
                        if (adapter.items[i] is GenericListItemExpandableSection) {
                            break
                        }
                        j += 1
                        visibleItems.removeAt(position + 1)
                        indexes.removeAt(position + 1)
                        i += 1
                    }
                    adapter.notifyItemRangeRemoved(position + 1, j)
                    val startPosition: Int = indexes[position]
                    selectedIds.remove(startPosition)
                } else {
                    // Expand copies each following GenericListItemContent into the rows below the
                    // header, in order, and stops at the first other item or the end; in the same
                    // example items 5 and 6 land at rows 3 and 4.
                    var i: Int = indexes[position] + 1
                    var endPosition: Int = position
                    var j: Int = 0
                    while (i < adapter.items.size && adapter.items[i] is GenericListItemContent) {
                        endPosition += 1
                        j += 1
                        visibleItems.add(endPosition, adapter.items[i])
                        indexes.add(endPosition, i)
                        i += 1
                    }
                    adapter.notifyItemRangeInserted(position + 1, j)
                    selectedIds.add(indexes[position])
                }
                val arrowView = instance.arrowView
                // The arrow turns to 180 degrees when a section opens and back to 0 when it
                // closes, over 150 ms.
                if (shouldUnroll) {
                    arrowView?.animate()?.setDuration(150)?.rotation(0f)
                } else {
                    arrowView?.animate()?.setDuration(150)?.rotation(180f)
                }
            }
        }
    }
}
