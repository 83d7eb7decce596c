/*
 * Function-style action that hands the MCardFragment's context, null when detached, to
 * CalendarIntents.show.
 */
package app.mcard.actions

import app.util.CalendarIntents
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment

/**
 * Class that shows the card.
 */
class ShowCardAction(
        private val fragment: MCardFragment
) : () -> Unit {

    override fun invoke() {
        CalendarIntents.show(fragment.context)
    }
}
