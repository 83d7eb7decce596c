/*
 * On click, opens a map at the stored coordinates with the localized place name, using the owner
 * view's context. If either the latitude or the longitude is exactly zero, the click does nothing.
 */
package app.meetings

import android.view.View
import app.util.CalendarIntents
import util.getLangString
import pl.edu.velvaro.mobilny.entities.LangDict

class LocationClickListener(
    val latitude: Float,
    val longitude: Float,
    val langDict: LangDict?,
    val owner: MeetingDateItemView
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (latitude != 0.toFloat() && longitude != 0.toFloat()) {
            CalendarIntents.openMap(
                latitude = latitude,
                longitude = longitude,
                text = langDict.getLangString(),
                context = owner.context
            )
        }
    }
}
