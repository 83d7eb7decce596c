/*
 * Shows one grade session of an exam report as an editable list: a header item that sums up the
 * course, deadline, report type and session, followed by one entry for each graded person.
 * createElements turns the loaded SessionGradesEditModel into list items. Each person's argument
 * bundle carries the grade, the allowed grade values and the report. showElements collapses every
 * item and hands the list to GradeListAdapter. The adapter passes grade saves and acquisition date
 * picks back through callbacks, which run in the fragment's lifecycle scope.
 */
package pl.edu.velvaro.mobilny.protocols

import app.util.getGradeStatusLabel
import app.util.parseDateTime
import util.getLangString
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import grade.GradeSessionEditModel
import grade.SessionGradesEditModel
import app.grades.GradeListAdapter
import app.grades.ListItemInfo
import app.grades.SaveGradeCoroutine
import app.grades.showDatePicker
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import util.formatDate

class EditGradesFragment: UsosListFragment<SessionGradesEditModel, EditGradesViewModel>(EditGradesViewModel::class) {
    override val titleRes: Int = R.string.fragment_grade_edit_title
    override val noItemsMessageId = R.string.fragment_grades_no_people
    override val searchHintId = R.string.fragment_grades_search_people
    override val navigationItemId: Int = R.id.nav_none
    override val filterDropsOthers = true
    override val isSwipeRefreshEnabled = true

    override fun createElements(model: SessionGradesEditModel): List<GenericListItem> {
        val examrep = model.examrep
        val gradeSession = model.session
        // The course unit's term wins over the course edition's term, and the empty string is used
        // when neither exists.
        val termId = examrep.courseUnit?.termId ?: examrep.courseEdition?.term?.id ?: ""

        // Null when the report has no course unit or its classtype id is missing from the index;
        // the class type name is then left out of the report label.
        val classtype = model.classtypesIndex[examrep.courseUnit?.classtypeId]
        val classtypeTranslation = classtype?.name?.getLangString()
        // the general report label is shown unless the report is explicitly not general
        val reportType = TextUtils.join(", ", listOfNotNull(
                requireContext().getString(R.string.fragment_grades_report_general).takeIf { examrep.isGeneralReport != false },
                classtypeTranslation.takeIf { classtypeTranslation != null && examrep.isGeneralReport == false },
                getGradeStatusLabel(requireContext(), gradeSession.status),
                examrep.description.getLangString().takeIf { it.isNotBlank() }
        ))

        // Stays null when the session has no deadline or parsing yields nothing.
        val deadlineText = gradeSession.deadline
                ?.parseDateTime()
                ?.time
                ?.formatDate("yyyy-MM-dd HH:mm")

        // The pairs themselves are never null, so all three rows are kept even when the deadline
        // text is null. A blank session description falls back to the numbered session label.
        val summary = listOfNotNull(
                requireContext().getString(R.string.fragment_grades_deadline) to deadlineText,
                requireContext().getString(R.string.fragment_grades_report) to reportType,
                requireContext().getString(R.string.fragment_grades_session) to (
                        gradeSession.description.getLangString().takeIf { it.isNotBlank() }
                                ?: requireContext().getString(R.string.fragment_grades_session_no, gradeSession.number))
        )

        // The header item is always first, and grades follow in the order the model lists them.
        return listOf(
                ListItemInfo(
                        title = examrep.courseEdition?.course?.name?.getLangString().orEmpty(),
                        elements = summary,
                        courseId = examrep.courseEdition?.course?.id.orEmpty(),
                        termId = termId
                )
        ) + model.grades.map { grade ->
            grade.session = gradeSession
            // The title reads last name then first name, skipping a missing part. A grade with no
            // value shows "-".
            GenericListItemContent(
                    title = TextUtils.join(" ", listOfNotNull(
                            grade.user?.lastName,
                            grade.user?.firstName
                    )),
                    description = grade.gradeValue?.symbol ?: "-",
                    arguments = bundleOf(
                            "GRADE" to grade,
                            "GRADE_VALUES" to examrep.gradeType?.values,
                            "EXAMREP" to examrep
                    )
            )
        }
    }

    /**
     * Runs on every display, including after a swipe refresh, so each list starts with every item
     * closed.
     */
    override fun showElements(elements: List<GenericListItem>) {
        // collapse all elements
        elements.forEach {
            if (it is ListItemInfo) {
                it.opened = false
            }

            if (it is GenericListItemContent) {
                it.arguments?.putBoolean("STATE_EXPANDED", false)
            }
        }

        // The allowed grade values come from the view model's current data, or an empty list if
        // nothing is loaded yet.
        recyclerView.adapter = GradeListAdapter(
                elements.toTypedArray(),
                gradeValues = viewModel.data.value?.examrep?.gradeType?.values ?: listOf(),
                onGradeSaveRequested = ::onGradeSave,
                acquisitionDateChangeHandler = ::onAcquisitionDateChange
        )
    }

    private fun onGradeSave(gradeEdit: GradeSessionEditModel) {
        // The save is deferred until the fragment is at least started, and SaveGradeCoroutine is
        // invoked with the launched coroutine's scope.
        lifecycleScope.launchWhenStarted { SaveGradeCoroutine(gradeEdit, this@EditGradesFragment)(this) }
    }

    private fun onAcquisitionDateChange(date: String?, onDate: (String?) -> Unit) {
        // The picker receives the current date string, and onDate is handed back to it to receive
        // the chosen value.
        lifecycleScope.launchWhenStarted { showDatePicker(date, onDate) }
    }
}
