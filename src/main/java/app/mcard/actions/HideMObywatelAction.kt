/*
 * Function-style action passing the MObywatelFragment's current context, possibly null when
 * detached, to CalendarIntents.hide.
 */
package app.mcard.actions

import app.util.CalendarIntents
import pl.edu.velvaro.mobilny.mobywatel.MObywatelFragment

/**
 * Class that hides the card.
 */
class HideMObywatelAction(
        private val fragment: MObywatelFragment
) : () -> Unit {

    override fun invoke() {
        CalendarIntents.hide(fragment.context)
    }
}
