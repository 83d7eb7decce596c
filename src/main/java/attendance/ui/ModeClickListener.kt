/*
 * Handles clicks for several unrelated screens in one listener class. The integer kind picks a
 * branch, which casts target and payload to the types that branch expects and runs one UI action.
 * A target or payload of the wrong type for the kind fails with a ClassCastException at click
 * time, not at construction.
 */
package attendance.ui

import android.content.Context
import android.view.View
import app.campus.model.FacultyModel
import app.config.UserModel
import app.courses.registration.CourseRegistrationView
import app.listing.GenericListItemContent
import app.meetings.MeetingsCartModel
import app.meetings.participants.ParticipantsAdapter
import app.util.UiUtils
import app.util.ViewAnimUtils
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.attendance.AttendanceModeGroup
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus.Companion.getValue
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsCartFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.poznan.ue.mobilny.R
import umail.adapters.UnitSelectAdapter

// Shared click listener; [kind] selects which action runs on [target] with [payload].
class ModeClickListener(
    val kind: Int,
    val target: Any,
    val payload: Any,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // Toggles the present-items list. If it is hidden, it expands and the button is
            // labelled for hiding; otherwise it collapses and is labelled for expanding. The arrow
            // rotates in both cases.
            0 -> {
                val self = target as AttendanceModeGroup
                val ctx = payload as Context
                val binding = self.binding
                if (binding.itemsPresent.visibility == View.GONE) {
                    ViewAnimUtils.expandView(self.binding.itemsPresent, self.binding.root)
                    self.binding.expand.contentDescription =
                        ctx.getString(R.string.accessibility_hide)
                } else {
                    ViewAnimUtils.collapseView(self.binding.itemsPresent)
                    self.binding.expand.contentDescription =
                        ctx.getString(R.string.accessibility_expand)
                }
                ViewAnimUtils.rotate180(binding.expand)
            }
            1 -> {
                val self = target as FacultyModel
                val fragment = payload as BuildingFragment
                // Opens the unit screen for the faculty's id under the key UNIT_ID, using the
                // building fragment's parent manager.
                UiUtils.showFragmentOrDefault(
                    UnitFragment().apply {
                        arguments = bundleOf(
                            "UNIT_ID" to self.id,
                        )
                    },
                    fragment.parentFragmentManager,
                )
            }
            // Forwards the clicked item's arguments to the participants adapter.
            2 -> {
                val self = target as ParticipantsAdapter
                val it = payload as GenericListItemContent
                self.onItemClick(it.arguments)
            }
            3 -> {
                val view = target as CourseRegistrationView
                val status = payload as UserRegistrationStatus
                val binding = view.binding
                // The message is resolved for the current user, and the !! throws if there is
                // none.
                UiUtils.showSnackbarResource(
                    binding.root,
                    status.getValue().resolve(UserModel.getCurrent()!!),
                    -1,
                )
            }
            // Asks the cart fragment to confirm adding the item to the calendar.
            4 -> {
                val self = target as MeetingsCartFragment
                val item = payload as MeetingsCartModel
                self.confirmAddToCalendar(item, true)
            }
            else -> {
                // Every other kind, including negatives, is treated as a unit selection click.
                val self = target as UnitSelectAdapter
                val it = payload as GenericListItemContent
                self.onItemClick(it.arguments)
            }
        }
    }
}
