/*
 * Chooses an exam session for a report and opens the grade editor for it. A report with exactly
 * one session uses that session's number without asking. Otherwise UiUtils.selectFromList gets
 * parallel arrays of labels and numbers, and its result is used as the session number.
 */
package app.dashboard.listeners

import androidx.core.os.bundleOf
import app.util.UiUtils
import util.getLangString
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.protocols.EditGradesFragment
import pl.poznan.ue.mobilny.R

internal suspend fun pickSession(report: ExamReport, fragment: DashboardFragment) {
    // A null or empty list also takes the picker branch, with empty arrays.
    val sessionNo = if (report.sessionsList?.size == 1) {
        report.sessionsList?.first()?.number?.toString()
    } else {
        val pickSessionPrompt = fragment.requireContext().getString(R.string.fragment_grades_pick_session)
        // Label i matches number i because both arrays map the same list in the same order, and a
        // blank description falls back to the numbered session string.
        val sessionStrings = report.sessionsList?.map { session ->
            session.description.getLangString().ifBlank { null }
                    ?: fragment.requireContext().getString(R.string.fragment_grades_session_no, session.number)
        }.orEmpty().toTypedArray()
        val sessionNos = report.sessionsList?.map {
            it.number.toString()
        }.orEmpty().toTypedArray()
        UiUtils.selectFromList(
            fragment.parentFragmentManager,
            pickSessionPrompt, sessionStrings, sessionNos
        )
    }

    // Nothing opens when no session was chosen or the report has no id.
    if (sessionNo != null && report.id != null) {
        val editGradesFragment = EditGradesFragment()
        editGradesFragment.arguments =
            bundleOf(
                "EXAMREP_ID" to report.id,
                "SESSION_NO" to sessionNo
            )
        UiUtils.showFragmentOrDefault(editGradesFragment, fragment.parentFragmentManager)
    }
}
