/*
 * Inflates or wraps the meetings-cart screen, exposing the upcoming and all filter labels, the
 * add-to-calendar button and the RecyclerView of sign-ups; both inflate overloads reach bind.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of meetings_cart.xml: my meeting sign-ups.
 */
class MeetingsCartBinding(
    val root: LinearLayout,
    val upcomingMeetingsFilter: TextView,
    val allMeetingsFilter: TextView,
    val imgAddToCalendar: ImageButton,
    val recyclerView: RecyclerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MeetingsCartBinding {
            // The parent supplies layout params only; the optional addView below attaches the
            // view, and the safe call skips a null parent.
            val root = inflater.inflate(R.layout.meetings_cart, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * With no parent the root stays detached, and its layout_ attributes are not turned into
         * params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = MeetingsCartBinding(
            view as LinearLayout,
            view.findViewById(R.id.upcomingMeetingsFilter),
            view.findViewById(R.id.allMeetingsFilter),
            view.findViewById(R.id.imgAddToCalendar),
            view.findViewById(R.id.recyclerView)
        )
    }
}
