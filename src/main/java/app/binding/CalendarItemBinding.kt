/*
 * Gives typed access to the seven views of an inflated calendar entry row; it only looks views up,
 * so inflating the layout and filling the views with data happen in the caller.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_calendar_item.xml: one entry of the academic calendar with its dates, icon,
 * name, description and kind.
 */
class CalendarItemBinding(
    val root: LinearLayout,
    val dateFrom: TextView,
    val dateTo: TextView,
    val icon: ImageView,
    val itemName: TextView,
    val itemDescription: TextView,
    val itemType: TextView
) {
    companion object {
        /**
         * Each lookup takes its result type from the matching constructor parameter, so an id that
         * names a view of another kind fails with a cast error when the binding is built.
         */
        @JvmStatic
        fun bind(view: View) = CalendarItemBinding(
            view as LinearLayout,
            view.findViewById(R.id.dateFrom),
            view.findViewById(R.id.dateTo),
            view.findViewById(R.id.icon),
            view.findViewById(R.id.itemName),
            view.findViewById(R.id.itemDescription),
            view.findViewById(R.id.itemType)
        )
    }
}
