/*
 * Opens a map at fixed coordinates when clicked, in one of two modes chosen by kind. Kind 0 treats
 * label as a LangDict, resolves it with getLangString, and uses the meeting row's context. Any
 * other kind treats label as a plain place name.
 */
package app.meetings.ui

import android.view.View
import android.view.ViewGroup
import app.util.CalendarIntents
import util.getLangString
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

class LocationClickListener(
    val latitude: Float,
    val longitude: Float,
    val label: Serializable?,
    val parent: ViewGroup,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val langDict = label as LangDict?
                val holder = parent as MeetingDateView
                // the map is opened only when both coordinates are set
                if (latitude != 0.0f && longitude != 0.0f) {
                    CalendarIntents.openMap(latitude, longitude, getLangString(langDict), holder.context)
                }
            }
            else -> {
                // This branch has no zero check, so the coordinates are passed on as given.
                val placeName = label as String?
                CalendarIntents.openMap(latitude, longitude, placeName, parent.context)
            }
        }
    }
}
