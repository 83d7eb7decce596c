/*
 * Handles a click by switching on an integer type code and casting target and payload the same way
 * ActionClickListener does. Code 0 calls the group row's edit callback, 1 builds and shows an
 * alert dialog from a calendar entry's custom event data, and 2 passes a meeting to the meetings
 * adapter in a bundle. Any other code hands a meeting date to CalendarIntents.addEvent.
 */
package ui.actions

import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.articleui.DialogActionClickListener
import app.events.AddToCalendarClickListener
import app.events.EventDialogView
import app.events.OpenMapClickListener
import app.meetings.participants.MeetingsAdapter
import app.meetings.ui.MeetingDateView
import app.util.CalendarIntents
import util.formatDate
import util.getLangString
import app.util.parseMillis
import app.util.parseWithFormats
import calendar.CalendarConfig
import calendar.CalendarEntryAdapter
import groups.StudentGroup
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

class EventClickListener(
    private val type: Int,
    val target: Any,
    val payload: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val group = payload as StudentGroup
                val listener = target as GroupListItemView
                listener.onGroupEditListener(group.id)
            }

            1 -> {
                val holder = target as CalendarEntryAdapter
                val entry = payload as CalendarEntry
                // An entry without custom event data shows nothing, because the click returns
                // before any dialog is built.
                val customEventData = entry.customEventData ?: return
                val builder = AlertDialog.Builder(
                    holder.context
                )
                val dialogView = EventDialogView(holder.context)
                builder.setView(dialogView)
                // Only null parts are dropped. A city with a null address gives the city alone,
                // both give "city, address", and an empty address still leaves a trailing comma
                // and space. The text goes to the calendar and map listeners.
                val placeTxt = TextUtils.join(", ", listOfNotNull(
                    customEventData.location?.city,
                    customEventData.location?.address
                ))
                // The dialog body is filled only when start and end both exist and parse with one
                // of the configured formats. Otherwise the dialog still shows, but every view,
                // title and description included, keeps its inflated default.
                customEventData.start?.let { start ->
                    val startDate = start.parseWithFormats(CalendarConfig.dateFormats)
                    customEventData.end?.let { end ->
                        end.parseWithFormats(CalendarConfig.dateFormats)?.let { endDate ->
                            startDate?.let { s ->
                                val sameDay =
                                    s.get(java.util.Calendar.DAY_OF_YEAR) == endDate.get(
                                        java.util.Calendar.DAY_OF_YEAR
                                    )
                                            &&
                                            s.get(java.util.Calendar.YEAR) == endDate.get(
                                        java.util.Calendar.YEAR
                                    )
                                // Same-day events show only times, such as "09:00 - 11:30".
                                // Otherwise day and month are added, such as "30.06 23:00 - 01.07
                                // 01:00".
                                val startTxt = s.time.formatDate(
                                    if (sameDay) "HH:mm" else "dd.MM HH:mm"
                                )
                                val endTxt = endDate.time.formatDate(
                                    if (sameDay) "HH:mm" else "dd.MM HH:mm"
                                )

                                dialogView.eventDate.text = listOf(
                                    startTxt,
                                    endTxt
                                ).joinToString(" - ")
                                dialogView.eventTitle.text = customEventData.title.getLangString()
                                dialogView.eventDescription.text = customEventData.content.getLangString()

                                dialogView.calendarButton.setOnClickListener(
                                    AddToCalendarClickListener(customEventData, placeTxt, s, endDate, dialogView)
                                )

                                // The whole place row hides only when both values are null or
                                // blank. Otherwise each text view hides only when its own value is
                                // null, so a blank non-null value shows as an empty line.
                                if (customEventData.location?.address.isNullOrBlank() && customEventData.location?.city.isNullOrBlank()) {
                                   dialogView.eventPlaceContainer.visibility = View.GONE
                                } else {
                                    val city = customEventData.location?.city
                                    dialogView.cityLocation.setText(city)
                                    dialogView.cityLocation.visibility = if(customEventData.location?.city == null) View.GONE else View.VISIBLE
                                    val address = customEventData.location?.address
                                    dialogView.addressLocation.setText(address)
                                    dialogView.addressLocation.visibility = if(customEventData.location?.address == null) View.GONE else View.VISIBLE
                                    val lat = customEventData.location?.geoLat
                                    val lon = customEventData.location?.geoLong
                                    // Both coordinates are needed for the map listener. Otherwise
                                    // the button falls back to DialogActionClickListener with code
                                    // 2 and the place text.
                                    if(lat != null && lon != null) {
                                        dialogView.locationButton.setOnClickListener(
                                            OpenMapClickListener(customEventData, placeTxt, dialogView)
                                        )
                                    } else {
                                        dialogView.locationButton.setOnClickListener(
                                            DialogActionClickListener(2, placeTxt, dialogView)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                val alertDialog = builder.create()
                // Tapping outside the dialog dismisses it.
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
            }

            2 -> {
                val holder = target as MeetingsAdapter
                val meeting = payload as Meeting
                // bundleOf throws for value types a Bundle cannot hold, so Meeting must be one it
                // accepts.
                holder.onItemClick(bundleOf("EMPLOYEE_MEETINGS_FRAGMENT_MEETING" to meeting))
            }

            else -> {
                val meetingDate = target as MeetingDate
                val view = payload as MeetingDateView
                // The location text joins whichever of building name and room number are present
                // with " - ". A room number alone gives just the number.
                CalendarIntents.addEvent(
                    meetingDate.meeting.name.getLangString(),
                    listOfNotNull(
                        meetingDate.room?.building?.name?.getLangString(),
                        meetingDate.room?.number
                    ).joinToString(" - "),
                    meetingDate.startTime.parseMillis(0L),
                    meetingDate.endTime.parseMillis(0L),
                    view.context
                )
            }
        }
    }
}
