/*
 * Lets the user delete an attendance list or change its mode through a selection dialog. An
 * authentication failure prompts a login, and any other failure propagates. Otherwise the list
 * view model for the fragment's course unit and group is invalidated before popping back.
 */
package attendance.ui

import app.base.obtainViewModel
import app.util.ModeSelectionUtils
import app.util.UiUtils
import androidx.core.os.bundleOf
import kotlinx.coroutines.CompletableDeferred
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceListViewModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.changeAttendanceListMode
import pl.edu.velvaro.mobilny.usosapi.deleteAttendanceList
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

suspend fun deleteOrChangeList(fragment: AttendanceFragment, list: AttendanceList) {
    val view = AttendanceEditView(fragment.requireContext())
    // A null result means the dialog gave no choice, so nothing is called.
    val result = ModeSelectionUtils
        .selectMode(view, fragment.requireContext())
        ?: return

    // The API calls hand back deferred results, which are not awaited here.
    runCatching {
        if (result.deleteRequested) {
            deleteAttendanceList(list.id)
        } else {
            // With no mode chosen, no call is made, but a completed deferred keeps the block
            // successful so the success branch still runs.
            result.mode?.let { mode ->
                changeAttendanceListMode(
                    list.id,
                    mode,
                )
            } ?: CompletableDeferred(Unit)
        }
    }.onFailure { e ->
        if (e !is ApiAuthenticationException) {
            // Rethrown out of this function, so the success branch does not run.
            throw e
        }
        fragmentNeedLogin(fragment.requireContext())
    }.onSuccess {
        val model = fragment.obtainViewModel(
            AttendanceListViewModel::class,
            bundleOf(
                "course_unit_id" to
                    fragment.groupId.courseUnitId,
                "group_number" to
                    fragment.groupId.groupNumber,
            ),
        )

        model.invalidateCache()
        UiUtils.popBackStackSafely(fragment)
    }
}
