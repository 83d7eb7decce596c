/*
 * Shows the user's grades as a list grouped by term, built from an ExamReportCache supplied by
 * GradesViewModel. createElements turns each term's graded courses into list items that carry the
 * course, its reports and term data in a Bundle. showElements puts those items into a
 * GradeStatsAdapter, whose per-report callback fetches a grade distribution in the view's
 * lifecycle scope. While the fragment is resumed, a local "NEW_GRADE" broadcast makes the view
 * model load again. An "EXAM_ID" argument scrolls the list to the course that holds that exam.
 */
package pl.edu.velvaro.mobilny.GradesModule

import util.getLangString
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import app.base.CacheStorage
import app.dashboard.DashboardModel
import app.weldatro.GradeStatsAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.decoration.AdapterDecoration
import grades.ExamReportCache
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.usosapi.getExam
import pl.poznan.ue.mobilny.R
import kotlinx.coroutines.launch

class GradesFragment : UsosListFragment<ExamReportCache, GradesViewModel>(GradesViewModel::class) {
	override val navigationItemId: Int = R.id.nav_grades
	override val titleRes: Int = R.string.fragment_grades_title
	override val noItemsMessageId: Int = R.string.fragment_grades_empty_list
	override val searchHintId: Int = R.string.fragment_grades_search_hint

	/**
	 * Kept so the previous decoration can be removed before a new adapter is set; without it, each
	 * showElements call would stack another decoration.
	 */
	private var itemDecoration: AdapterDecoration? = null

	/**
	 * Reloads through the view model on any "NEW_GRADE" broadcast, and is registered only between
	 * onResume and onPause, so a paused fragment gets none.
	 */
	private val newGradeReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			viewModel.load()
		}
	}

	override fun onResume() {
		super.onResume()
		LocalBroadcastManager.getInstance(context).registerReceiver(
			newGradeReceiver, IntentFilter("NEW_GRADE"))
	}
	override fun onPause() {
		super.onPause()
		LocalBroadcastManager.getInstance(context).unregisterReceiver(newGradeReceiver)
	}

	override fun createElements(model: ExamReportCache): List<GenericListItem> {
		// The latest grades come from the cached dashboard model, not from this model; if nothing
		// is cached, newGrades is empty and no course is flagged new.
		val latestGrades = (CacheStorage.readFile(DashboardModel.className) as DashboardModel?)?.latestGrades
		val newGrades = latestGrades?.mapNotNull { it.id } ?: emptyList()

		// A course is skipped when its display name is empty or it has no non-empty report list
		// under this term, so a term without graded courses adds no items, not even its header.
		return model.terms.flatMap { term ->
			val coursesWithGrades = (model.courseEditions[term.id] ?: emptyList())
				.filter { it.courseName.getLangString().isNotEmpty() }
				.filter { model.grades[term.id]?.get(it.courseId ?: "")?.isNotEmpty() == true }
			// One section header shared by all courses of the term
			val section = GenericListItemSection(term.name.getLangString())

			coursesWithGrades.map { course ->
				val courseRaports = model.grades[term.id]?.get(course.courseId ?: "") ?: emptyList()
				val authors = courseRaports.flatMap { it.sessionsList ?: emptyList() }
					.mapNotNull { it.grade?.modificationAuthor }
					.map { author -> TextUtils.join(" ", listOfNotNull(author.firstName, author.lastName)) }
				// A course counts as new when any of its report ids appears in the dashboard's
				// latest grades; for example, report id 7 with latest ids [7, 9] gives IS_NEW
				// true.
				val isNewCourse = courseRaports.any { it.id in newGrades }
				GenericListItemContent(
					title = course.courseName.getLangString(),
					description = course.courseId ?: "",
					keywords = authors,
					arguments = bundleOf(
						"IS_NEW" to isNewCourse,
						"COURSE" to course,
						"REPORTS" to courseRaports,
						"TERM_NAME" to term.name.getLangString(),
						"ECTS_POINTS" to model.ectsPoints[term.id]?.get(course.courseId)
					),
					header = section
				)
			}
		}
	}

	override fun showElements(items: List<GenericListItem>) {
		itemDecoration?.let { recyclerView.removeItemDecoration(it) }
		val adapter = GradeStatsAdapter(items) { report, callback ->
			viewLifecycleOwner.lifecycleScope.launch {
				// A failed request or a report without an id yields an empty distribution passed
				// to the callback instead of an exception.
				val exam = runCatching {
					report.id?.let { id -> getExam(id, listOf("grades_distribution")) }
				}.getOrNull()
				callback(exam?.gradesDistribution ?: emptyList())
			}
		}
		recyclerView.adapter = adapter
		itemDecoration = AdapterDecoration(adapter).also { recyclerView.addItemDecoration(it) }

		// Scroll to the course that holds the requested exam
		arguments?.getString("EXAM_ID")?.let { examId ->
			if (examId.isNotEmpty()) {
				// Finds the first content item whose REPORTS list holds the exam id; section items
				// fail the cast and never match.
				val position = items.indexOfFirst { item ->
					val reportsArg = (item as? GenericListItemContent)
						?.arguments?.getSerializable("REPORTS") as List<*>?
					val reports = reportsArg as List<ExamReport>?
					reports?.any { it.id == examId } ?: false
				}

				// A result of -1 means no course holds the exam, and the list keeps its position.
				if (position != -1) recyclerView.scrollToPosition(position)
			}
		}
	}

	companion object {
		const val DEFAULT_FLAGS = 0
	}
}
