/*
 * Calling this passes the MObywatelFragment's current context, which is null once detached, to
 * CalendarIntents.show.
 */
package app.mcard.actions

import app.util.CalendarIntents
import pl.edu.velvaro.mobilny.mobywatel.MObywatelFragment

/**
 * Class that shows the card.
 */
class ShowMObywatelAction(
        private val fragment: MObywatelFragment
) : () -> Unit {

    override fun invoke() {
        CalendarIntents.show(fragment.context)
    }
}
