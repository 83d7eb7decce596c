/*
 * Click handler for a meeting date's location button that opens a map at the stored coordinates,
 * labelled with the building name from getLangString.
 */
package app.meetings.participants

import android.view.View
import app.util.CalendarIntents
import util.getLangString
import pl.edu.velvaro.mobilny.entities.LangDict

class BuildingLocationClickListener(
    private val latitude: Float,
    private val longitude: Float,
    private val buildingName: LangDict?,
    private val view: MeetingDateItemView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A latitude or longitude of exactly zero counts as no location, so the click then does
        // nothing.
        if (latitude != 0.0f && longitude != 0.0f) {
            CalendarIntents.openMap(latitude, longitude, buildingName.getLangString(), view.context)
        }
    }
}
