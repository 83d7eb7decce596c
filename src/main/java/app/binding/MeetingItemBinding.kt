/*
 * Inflates or wraps one meeting card, exposing its main container, name, open label, the group
 * list container, the divider, the soonest term and the state text; both inflate overloads end in
 * bind.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of meeting_item.xml: one of my meetings.
 */
class MeetingItemBinding(
    val root: FrameLayout,
    val mainContainer: LinearLayout,
    val textViewMeetingName: TextView,
    val openMeeting: TextView,
    val groupList: LinearLayout,
    val divider4: View,
    val textViewSoonestTerm: TextView,
    val textViewState: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MeetingItemBinding {
            // Inflating detached and calling addView separately keeps the return value as the card
            // root, which bind casts to FrameLayout.
            val root = inflater.inflate(R.layout.meeting_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Without a parent the card is never attached and gets no parent-derived layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = MeetingItemBinding(
            view as FrameLayout,
            view.findViewById(R.id.mainContainer),
            view.findViewById(R.id.textViewMeetingName),
            view.findViewById(R.id.openMeeting),
            view.findViewById(R.id.groupList),
            view.findViewById(R.id.divider4),
            view.findViewById(R.id.textViewSoonestTerm),
            view.findViewById(R.id.textViewState)
        )
    }
}
