/*
 * Inflates the event dialog layout into this LinearLayout and keeps references to its date, title,
 * description, place and button views, so callers can fill them in and attach click handlers.
 */
package app.events

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.view.ViewGroup
import pl.poznan.ue.mobilny.R

class EventDialogView(context: Context) : LinearLayout(context, null, DEFAULT_STYLE) {

    val eventDate: TextView
    val eventTitle: TextView
    val eventDescription: TextView
    val calendarButton: ImageButton
    val eventPlaceContainer: ViewGroup
    val cityLocation: TextView
    val addressLocation: TextView
    val locationButton: ImageButton

    init {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById lookups below must come after it.
        LayoutInflater.from(context)
                .inflate(R.layout.fragment_calendar_event_dialog, this)

        val eventTitleContainer: ViewGroup = findViewById(R.id.eventTitleContainer)

        eventDate             = findViewById(R.id.eventDate)
        eventTitle            = findViewById(R.id.eventTitle)
        eventDescription      = findViewById(R.id.eventDescription)
        calendarButton        = findViewById(R.id.buttonCalendar)
        eventPlaceContainer   = findViewById(R.id.eventPlaceContainer)
        cityLocation          = findViewById(R.id.cityLocation)
        addressLocation       = findViewById(R.id.addressLocation)
        locationButton        = findViewById(R.id.buttonLocation)
    }

    companion object {
        /**
         * Zero tells the LinearLayout constructor to look up no default style attribute.
         */
        const val DEFAULT_STYLE = 0
    }
}
