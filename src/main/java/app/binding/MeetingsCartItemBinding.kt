/*
 * Inflates or wraps one card of the meetings cart and exposes its twenty-eight child views. These
 * cover the summary (name, lecturer, time, status, open label, groups RecyclerView, room) and the
 * buttons for location, expanding, the public note and signing off, with an inactive twin for
 * signing off. The expanded container holds counts, the registration window, and group-and-text
 * pairs for queue number, reason, comment, rejection reason and rejection comment. The single
 * inflate goes through bind, so both entry points share the same FrameLayout cast and id lookups.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of meetings_cart_item.xml: one card of the meetings cart.
 */
class MeetingsCartItemBinding(
    val root: FrameLayout,
    val container: LinearLayout,
    val meetingName: TextView,
    val lecturerName: TextView,
    val meetingTime: TextView,
    val statusText: TextView,
    val openView: TextView,
    val groupsRecycler: RecyclerView,
    val roomText: TextView,
    val btnLocation: ImageButton,
    val btnExpand: ImageButton,
    val btnPublicNote: ImageButton,
    val btnMeetingCartSignOff: ImageButton,
    val btnMeetingCartSignOffInactive: ImageButton,
    val meetingDatesExpandedContainer: LinearLayout,
    val acceptedCount: TextView,
    val waitingCount: TextView,
    val registrationStart: TextView,
    val registrationEnd: TextView,
    val numberInQueueGroup: LinearLayout,
    val queueNumber: TextView,
    val reasonGroup: LinearLayout,
    val reasonText: TextView,
    val commentGroup: LinearLayout,
    val substantiationMessage: TextView,
    val rejectReasonGroup: LinearLayout,
    val rejectReason: TextView,
    val rejectCommentGroup: LinearLayout,
    val rejectComment: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MeetingsCartItemBinding {
            // The card is inflated detached so the return value is the card root. addView then
            // attaches it only when attachToParent is true and parent is non-null, so true with a
            // null parent returns an unattached card without error.
            val root = inflater.inflate(R.layout.meetings_cart_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Constructor arguments are positional, so the lookups must stay in the declared order.
         * Swapping two ids that resolve to the same view type, such as reasonText and
         * rejectReason, would still compile and wire the wrong views.
         */
        @JvmStatic
        fun bind(view: View) = MeetingsCartItemBinding(
            view as FrameLayout,
            view.findViewById(R.id.container),
            view.findViewById(R.id.meetingName),
            view.findViewById(R.id.lecturerName),
            view.findViewById(R.id.meetingTime),
            view.findViewById(R.id.statusText),
            view.findViewById(R.id.openView),
            view.findViewById(R.id.groupsRecycler),
            view.findViewById(R.id.roomText),
            view.findViewById(R.id.btnLocation),
            view.findViewById(R.id.btnExpand),
            view.findViewById(R.id.btnPublicNote),
            view.findViewById(R.id.btnMeetingCartSignOff),
            view.findViewById(R.id.btnMeetingCartSignOffInactive),
            view.findViewById(R.id.meetingDatesExpandedContainer),
            view.findViewById(R.id.acceptedCount),
            view.findViewById(R.id.waitingCount),
            view.findViewById(R.id.registrationStart),
            view.findViewById(R.id.registrationEnd),
            view.findViewById(R.id.numberInQueueGroup),
            view.findViewById(R.id.queueNumber),
            view.findViewById(R.id.reasonGroup),
            view.findViewById(R.id.reasonText),
            view.findViewById(R.id.commentGroup),
            view.findViewById(R.id.substantiationMessage),
            view.findViewById(R.id.rejectReasonGroup),
            view.findViewById(R.id.rejectReason),
            view.findViewById(R.id.rejectCommentGroup),
            view.findViewById(R.id.rejectComment)
        )
    }
}
