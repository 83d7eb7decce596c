/*
 * Invoked as a function, it hands the fragment's context, null if detached, to
 * CalendarIntents.hide.
 */
package app.mcard.actions

import app.util.CalendarIntents
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment

/**
 * Class that hides the card.
 */
class DismissCardAction(
        private val fragment: MCardFragment
) : () -> Unit {

    override fun invoke() {
        CalendarIntents.hide(fragment.context)
    }
}
