/*
 * Binds the participants page of one meeting date: header texts, a location row, an add button,
 * three list filters and the list itself. inflate builds the layout. bind then finds every view by
 * id once and passes it in the constructor's order, which must be kept when a view is added.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of meeting_participants.xml: the participants of one meeting date.
 */
class MeetingParticipantsBinding(
    val root: LinearLayout,
    val textViewMeetingName: TextView,
    val textViewTermName: TextView,
    val textViewDate: TextView,
    val divider1: View,
    val locationContainer: LinearLayout,
    val textViewLocation: TextView,
    val imgAddParticipant: ImageButton,
    val mainListFilter: TextView,
    val reserveListFilter: TextView,
    val rejectedListFilter: TextView,
    val recyclerView: RecyclerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MeetingParticipantsBinding {
            // The parent supplies layout params only; attaching is done explicitly below.
            val root = inflater.inflate(R.layout.meeting_participants, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * Throws ClassCastException when the root is not a LinearLayout. imgAddParticipant is
         * taken as an ImageButton, so its layout element must be one or a subclass of it.
         */
        @JvmStatic
        fun bind(view: View) = MeetingParticipantsBinding(
            view as LinearLayout,
            view.findViewById(R.id.textViewMeetingName),
            view.findViewById(R.id.textViewTermName),
            view.findViewById(R.id.textViewDate),
            view.findViewById(R.id.divider1),
            view.findViewById(R.id.locationContainer),
            view.findViewById(R.id.textViewLocation),
            view.findViewById(R.id.imgAddParticipant),
            view.findViewById(R.id.mainListFilter),
            view.findViewById(R.id.reserveListFilter),
            view.findViewById(R.id.rejectedListFilter),
            view.findViewById(R.id.recyclerView)
        )
    }
}
