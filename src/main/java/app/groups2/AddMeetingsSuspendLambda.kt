/*
 * Adds the group's meetings to the device calendar as a coroutine run from GroupFragment. It
 * builds the confirmation text and, on the first try, asks the user to confirm. It then lets the
 * user pick a calendar and inserts one event per meeting from the view model's current data. Every
 * outcome ends in a snackbar on the fragment's root, except a cancelled confirmation, a cancelled
 * calendar choice and the permission request, which show nothing. The missing-permission case
 * either requests the calendar permissions or, on the retry, reports that they are still missing.
 */
package app.groups2

import android.Manifest
import com.google.android.material.snackbar.Snackbar
import app.config.UserModel
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.poznan.ue.mobilny.R
import app.util.ApiException2
import app.util.MissingCalendarPermissionException
import app.util.UiUtils
import app.util.getLangTextOrDefault
import app.util.insertCalendarEvent
import app.util.parseMillis
import app.util.pickCalendarId

/**
 * Adds every meeting of the group to a calendar the user picks. On the first try
 * ([permissionGranted] true) the user confirms first and a missing calendar permission is
 * requested; the retry after the user's answer shows a message if it is still missing.
 */
class AddMeetingsSuspendLambda(
    private val f: GroupFragment,
    private val permissionGranted: Boolean
) : suspend () -> Unit {
    override suspend fun invoke() {
        // UserModel.current must be set here, because the non-null assertion throws otherwise.
        val message = (f.requireContext().resources.let {
            // The meeting count is passed both to select the plural form and as its
            // format argument; with no data it is 0.
            it.getQuantityString(
                GroupFragment.sureQuestionPlurals.resolve(UserModel.current!!),
                f.viewModel.data.value?.meetings?.size ?: 0,
                f.viewModel.data.value?.meetings?.size ?: 0
            )
        })
        // The retry after the permission answer skips the confirmation, because the user already
        // confirmed on the first try.
        if (permissionGranted) {
            // Cancelling the confirmation ends the coroutine before the calendar is
            // touched.
            val canceled = !UiUtils.confirmWithUser(f.parentFragmentManager, message)
            if (canceled) {
                return
            }
        }
        try {
            // The activity is read once and used both to pick the calendar and for every insert.
            val activity = f.activity
            // A null calendar ID, when none is picked, ends the coroutine without any
            // message.
            val calendarId = pickCalendarId(activity, f.parentFragmentManager)
                ?: return

            // One event is added per meeting; if one fails, those already inserted
            // stay and the error handler runs.
            f.viewModel.data.value?.meetings?.forEach {
                // Title and location are built from the course, class type and meeting room texts;
                // the times come from the meeting's start and end strings.
                insertCalendarEvent(
                    calendarId,
                    title = "${getLangTextOrDefault("", f.viewModel.data.value?.courseName)} - ${getLangTextOrDefault("", f.viewModel.data.value?.classTypeName)}",
                    location = "${getLangTextOrDefault("", it.location?.name)} - ${it.location?.roomNumber}",
                    startMillis = it.startTime.parseMillis(0L),
                    endMillis = it.endTime.parseMillis(0L),
                    activity = activity
                )
            }
            // Shown only after every meeting has been inserted without an exception.
            UiUtils.showSnackbar(
                f.binding.root,
                f.getString(R.string.fragment_group_meetings_added),
                Snackbar.LENGTH_SHORT
            )

        } catch (e: MissingCalendarPermissionException) {
            // On the first try both calendar permissions are requested with request
            // code 0; the fragment tries again once the user has answered.
            if (!permissionGranted) {
                UiUtils.showSnackbarResource(
                    f.binding.root,
                    R.string.fragment_group_meetings_no_permission,
                    Snackbar.LENGTH_SHORT
                )
            } else {
                // This branch runs when permissionGranted is true, which is the first try.
                f.requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                    ),
                    0
                )
            }

        } catch (e: ApiException2) {
            // ApiException2 is caught before the general Exception, so it gets the
            // no-calendars message.
            UiUtils.showSnackbarResource(
                f.binding.root,
                R.string.fragment_group_meetings_no_calendars,
                Snackbar.LENGTH_SHORT
            )
        } catch (e: Exception) {
            // Any other failure, including a failed insert part-way through, gets the general
            // error message.
            UiUtils.showSnackbarResource(
                f.binding.root,
                R.string.fragment_group_meetings_add_error,
                Snackbar.LENGTH_SHORT
            )
        }
    }
}
