/*
 * Shows the grader's exam reports as a searchable list split into one section per term, and opens
 * grade editing for a chosen report and session. createElements groups the model's reports by term
 * id, orders the terms by reversing TermOrderComparator's order, and builds one item per report.
 * Each item carries its whole ExamReport in a bundle. onListItemClick reads that report back, asks
 * for a session when there are several, and shows EditGradesFragment.
 */
package pl.edu.velvaro.mobilny.protocols

import util.getLangString
import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.grades.ProtocolsListAdapter
import app.grades.TermOrderComparator
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.util.UiUtils
import kotlinx.coroutines.launch
import grade.ProtocolsListModel
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.poznan.ue.mobilny.R

class ProtocolsListFragment : UsosListFragment<ProtocolsListModel, ProtocolsListViewModel>(ProtocolsListViewModel::class) {
  override val titleRes = R.string.navigation_protocols
  override val noItemsMessageId = R.string.fragment_grades_no_protocols
  override val navigationItemId = R.id.nav_protocols
  override val searchHintId = R.string.fragment_grades_protocols_list_search

  override fun createAdapter(elements: List<GenericListItem>) =
    ProtocolsListAdapter(elements,::onListItemClick)

  override fun createElements(model: ProtocolsListModel): List<GenericListItem> {
    // Reports with no course edition or term all fall under the null key, and the term?.id lookup
    // below finds that same group again.
    val examreps = model.protocols.groupBy { it.courseEdition?.term?.id }
    // One section per term; reports without sessions are skipped
    val items =
      examreps.keys.map {
        // A group's term is taken from its first report, since every report in the group shares
        // that term id.
        examreps[it]?.first()?.courseEdition?.term
      }.toList().sortedWith(TermOrderComparator()).reversed().flatMap { term ->
        val section = GenericListItemSection(term?.name.getLangString())
        examreps[term?.id]?.filter { !it.sessionsList.isNullOrEmpty() }?.map { examrep ->
          val courseId = examrep.courseEdition?.course?.id
          val courseName = examrep.courseEdition?.course?.name.getLangString()
          val unit = model.units[examrep.courseUnit?.id]
          // ifBlank turns an empty name into null, so both a missing and a blank classtype fall
          // back to the general-report label.
          val classtype = model.classtypes[unit?.classtypeId]?.name.getLangString().ifBlank { null }
            ?: context.getString(R.string.fragment_grades_report_general)
          val description = examrep.description.getLangString()
          // For example, course id "A1" and classtype "Lecture" give "A1, Lecture", and a null
          // course id gives just "Lecture".
          val details = TextUtils.join(", ", listOfNotNull(courseId, classtype))
          val extra = listOfNotNull(term?.id, courseId)
          // onListItemClick reads the report back under this same key.
          val params = bundleOf("EXAMREP" to examrep)

          GenericListItemContent(courseName,details,description,extra,params,section)
        } ?: emptyList()
      }

    return items
  }

  override fun onListItemClick(arguments: Bundle) {
    // The cast only holds for bundles built by createElements.
    val examrep = arguments.getSerializable("EXAMREP") as ExamReport
    val sessions = examrep.sessionsList

    // Reports with no id or no sessions do nothing on click.
    if (examrep.id != null && !sessions.isNullOrEmpty()) {
      lifecycleScope.launch {
        // With exactly one session, its number is used directly and no picker is shown.
        val session = if (sessions.size == 1) {
          sessions.first().number.toString()
        } else {
          val titles = sessions.map { session ->
            var title = context.getString(R.string.fragment_grades_session_no, session.number)
            // A non-blank session description replaces the numbered title.
            title = session.description.getLangString().takeIf { it.isNotBlank() } ?: title
            title
          }
          // Values line up with titles by index, so the picker returns the chosen session's number
          // as text.
          val values = sessions.map { it.number.toString() }

          // null when no session was picked
          UiUtils.selectFromList(
            parentFragmentManager,
            context.getString(R.string.fragment_grades_pick_session),
            titles.toTypedArray(),
            values.toTypedArray()
          ) ?: return@launch
        }

        // The session number is passed as a String, not an Int.
        UiUtils.showFragment(EditGradesFragment().apply {
          setArguments(bundleOf(
            "EXAMREP_ID" to examrep.id,
            "SESSION_NO" to session
          ))
        }, parentFragmentManager)
      }
    }
  }
}
