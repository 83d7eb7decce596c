/*
 * On click, passes the event's geoLat and geoLong as floats, the address and the dialog's context
 * to CalendarIntents.openMap.
 */
package app.events

import android.view.View
import app.util.CalendarIntents
import pl.edu.velvaro.mobilny.entities.events2.EventData

class OpenMapClickListener(
        private val event: EventData,
        private val address: String,
        private val dialog: EventDialogView
) : View.OnClickListener {

    override fun onClick(view: View) {
        // A null location or coordinate returns early, so nothing opens.
        CalendarIntents.openMap(
                event.location?.geoLat?.toFloat() ?: return,
                event.location?.geoLong?.toFloat() ?: return,
                address,
                dialog.context
        )
    }
}
