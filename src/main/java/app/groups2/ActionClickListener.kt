/*
 * Runs one of three click actions, picked by kind, on a target that is cast without checks. Kind 0
 * opens a map for the location tagged on the clicked view. Kind 1 finishes a CardViewActivity. Any
 * other kind toggles details on a RemittanceView. The caller must pair each kind with the matching
 * target type, or the cast throws ClassCastException.
 */
package app.groups2

import android.view.View
import app.util.CalendarIntents
import app.util.getLangTextOrDefault
import groups.GroupItemTag
import payments.view.RemittanceView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.eID.CardViewActivity

class ActionClickListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) :
    View.OnClickListener {
    override fun onClick(view : View?) {
        when (kind) {
            0 -> {
                val fragment = target as GroupFragment
                // A null view does nothing, because the tag that holds the location is read from
                // the view.
                view?.let {
                    @Suppress("NAME_SHADOWING")
                    with(fragment) {
                        val tag = view.tag as GroupItemTag?
                        val location = tag?.location?.location
                        val locationName = tag?.location?.name
                        val placeName = getLangTextOrDefault("", locationName)
                        // The map opens only when the tag and its location carry coordinates. A
                        // null tag or location ends the click silently.
                        if (location != null) {
                            CalendarIntents.openMap(
                                location.latitude,
                                location.longitude,
                                placeName,
                                requireContext()
                            )
                        }
                    }
                }
            }
            1 -> {
                val activity = target as CardViewActivity
                activity.finish()
            }
            else -> {
                // Every kind other than 0 and 1, for example 2 or -1, lands here.
                val view = target as RemittanceView
                view.toggleDetails()
            }
        }
    }
}
