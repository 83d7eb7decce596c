/*
 * Binds a filter view: it is marked selected only when its filter equals the model's current
 * filter, and its clicks go to the fragment through a CardClickAction.
 */
package app.meetings

import android.view.View
import app.pellebex.CardClickAction
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsCartFragment

class FilterViewBinder(
    private val filterHolder: MeetingsCartModel,
    private val fragment: MeetingsCartFragment
) : (View, MeetingsFilter) -> Unit {
    override fun invoke(view: View, filter: MeetingsFilter) {
        view.isSelected = filterHolder.filter == filter
        view.setOnClickListener(CardClickAction(2, fragment, filter))
    }
}
