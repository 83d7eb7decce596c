/*
 * Adds every date of a meeting to a device calendar after the user confirms, one event per date,
 * then reports the outcome with a snackbar. A missing calendar permission triggers a permission
 * request and, when granted, a fresh run of the whole function; other failures map to a
 * no-calendars or a generic error message.
 */
package app.meetings.participants

import androidx.lifecycle.lifecycleScope
import app.util.MissingCalendarPermissionException
import app.util.ApiException2
import app.util.UiUtils
import util.getLangString
import app.util.insertCalendarEvent
import app.util.parseMillis
import app.util.pickCalendarId
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingDatesFragment
import pl.poznan.ue.mobilny.R

suspend fun addDatesToCalendar(fragment: MeetingDatesFragment, state: MeetingDatesModel) {
    // The count is passed twice, once to choose the plural form and once as the format argument,
    // so three dates pick the plural form for 3 and print 3.
    val confirmMessage = fragment.resources.getQuantityString(
            R.plurals.fragment_meetings_calendar_are_you_sure,
            state.dates.size,
            state.dates.size
    )

    val shouldAdd = UiUtils.confirmWithUser(fragment.activityFragmentManager, confirmMessage)

    if (!shouldAdd) {
        return
    }

    try {
        // A null calendar id ends the function silently, without any snackbar.
        val calendarId = pickCalendarId(fragment.requireActivity(), fragment.activityFragmentManager) ?: return

        for (date in state.dates) {
            val room = date.room
            insertCalendarEvent(
                    calendarId,
                    state.meeting.name.getLangString(),
                    "${room?.building?.name.getLangString()} - ${room?.number}",
                    date.startTime.parseMillis(0L),
                    date.endTime.parseMillis(0L),
                    fragment.requireActivity()
            )
        }

        UiUtils.showSnackbar(
                fragment.binding.root,
                fragment.getString(R.string.fragment_meetings_calendar_added),
                -1
        )
    } catch (e: MissingCalendarPermissionException) {
        val granted = fragment.requestCalendarPermissions()

        if (granted) {
            // The retry starts from the top, so the user is asked to confirm again before any
            // event is inserted.
            fragment.lifecycleScope.launchWhenResumed {
                addDatesToCalendar(fragment, state)
            }
        } else {
            UiUtils.showSnackbarResource(
                    fragment.binding.root,
                    R.string.fragment_meetings_calendar_no_permission,
                    -1
            )
        }
    } catch (e: ApiException2) {
        UiUtils.showSnackbarResource(
                fragment.binding.root,
                R.string.fragment_meetings_calendar_no_calendars,
                -1
        )
    } catch (e: Exception) {
        UiUtils.showSnackbarResource(
                fragment.binding.root,
                R.string.fragment_meetings_calendar_add_error,
                -1
        )
    }
}
