/*
 * On click, passes an event's title (through getLangString), the given address and the start and
 * end times to CalendarIntents.addEvent with the dialog's context.
 */
package app.events

import android.view.View
import app.util.CalendarIntents
import util.getLangString
import java.util.Calendar
import pl.edu.velvaro.mobilny.entities.events2.EventData

class AddToCalendarClickListener constructor(
        private val event: EventData,
        private val address: String,
        private val startTime: Calendar,
        private val endTime: Calendar,
        private val dialog: EventDialogView
) : View.OnClickListener {

    /**
     * Calendar.time.time turns each Calendar into milliseconds since the epoch, and those numbers
     * are what get passed.
     */
    override fun onClick(view: View) =
            CalendarIntents.addEvent(
                    title = event.title.getLangString(),
                    location = address,
                    startTime = startTime.time.time,
                    endTime = endTime.time.time,
                    context = dialog.context
            )
}
