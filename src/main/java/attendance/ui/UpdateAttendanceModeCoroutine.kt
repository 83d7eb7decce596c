/*
 * Shows a mode dialog for one student, labelled by gender and shaped by the list's mode, and moves
 * the student only if a different mode is picked.
 */
package attendance.ui

import androidx.core.view.isVisible
import app.config.UserModel
import app.util.ModeSelectionUtils
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

suspend fun updateAttendanceMode(
    fragment: AttendanceFragment,
    mode: AttendanceMode?,
    u: UserModel,
    list: AttendanceList,
) {
    val view = AttendanceModeEditView(fragment.requireContext())
    val listMode = list.mode
    view.binding.run {
        name.text = u.getFullName()
        // Each button's label comes from a mode-then-gender lookup, and getValue throws if either
        // key is absent.
        view
            .modeButtons
            .forEach { (buttonOf, button) ->
                button.text = view
                    .context
                    .getString(AttendanceLabels.modeLabels.getValue(buttonOf).getValue(u.gender))
            }
        view.listMode = listMode

        // Hybrid lists offer intramural and remote, while other lists offer present in their
        // place.
        radioButtonPresent.isVisible = listMode != AttendanceListMode.HYBRID
        radioButtonIntramural.isVisible = listMode == AttendanceListMode.HYBRID
        radioButtonRemote.isVisible = listMode == AttendanceListMode.HYBRID

        view.modeButtons.firstOrNull { it.first == mode }?.second?.isChecked = true

        // Example: a non-hybrid list with a REMOTE student hides the remote button, so present is
        // checked instead.
        if (listMode != AttendanceListMode.HYBRID &&
            mode in listOf(
                AttendanceMode.INTRAMURAL,
                AttendanceMode.REMOTE,
            )
        ) {
            radioButtonPresent.isChecked = true
        }
    }

    val result = ModeSelectionUtils.selectMode(view, fragment.requireContext())

    // A dismissed dialog (null) or the same mode leaves the student unchanged.
    if (result != null && result != mode) {
        fragment.moveStudentMode(u, result, mode)
    }
}
