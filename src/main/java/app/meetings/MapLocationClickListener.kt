/*
 * Click listener that opens a map at the stored coordinates, labelled with the localized name from
 * langDict, using the holder's context.
 */
package app.meetings

import android.view.View
import pl.edu.velvaro.mobilny.entities.LangDict
import app.util.CalendarIntents
import util.getLangString

class MapLocationClickListener(

        private val latitude: Float?,
        private val longitude: Float?,
        private val langDict: LangDict?,
        private val mapView: MeetingParticipantHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Missing coordinates, or an exact 0 for either one, count as no location, so the click
        // does nothing.
        if (latitude != null && longitude != null && latitude != 0F && longitude != 0F) {
            val clickedName = langDict.getLangString()
            CalendarIntents.openMap(latitude, longitude, clickedName, mapView.context)
        }
    }
}
