/*
 * Click listener that opens a map at fixed coordinates, labelled with the localized text and
 * launched from the fragment's context.
 */
package app.meetings.participants

import android.view.View
import util.getLangString
import app.util.CalendarIntents
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.edu.velvaro.mobilny.entities.LangDict

class MeetingLocationClickListener(
        private val latitude: Float,
        private val longitude: Float,
        private val langDict: LangDict?,
        private val fragment: MeetingParticipantsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A coordinate of exactly zero counts as missing, so latitude 52.4 with longitude 0.0
        // opens nothing; requireContext throws if the fragment is detached when the click arrives.
        if(latitude != 0.0f && longitude != 0.0f) {
            CalendarIntents.openMap(
                    latitude = latitude,
                    longitude = longitude,
                    text = langDict.getLangString(),
                    context = fragment.requireContext()
            )
        }
    }
}
