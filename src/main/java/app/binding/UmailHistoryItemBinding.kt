/*
 * Builds or wraps one row of the sent-mail history. inflate creates the layout and passes its root
 * to bind, which casts it to LinearLayout and finds the subject, date and status labels and the
 * resend and remove buttons. Only the three-argument inflate exists, so callers always pass a
 * parent and an attach flag.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of umail_history_item.xml: one sent message.
 */
class UmailHistoryItemBinding(
    val root: LinearLayout,
    val textViewSubject: TextView,
    val textViewDate: TextView,
    val textViewStatus: TextView,
    val buttonResend: Button,
    val buttonRemove: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UmailHistoryItemBinding {
            // Inflating unattached makes inflate return the row's own root, which bind casts to
            // LinearLayout.
            val root = inflater.inflate(R.layout.umail_history_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = UmailHistoryItemBinding(
            view as LinearLayout,
            view.findViewById(R.id.textViewSubject),
            view.findViewById(R.id.textViewDate),
            view.findViewById(R.id.textViewStatus),
            view.findViewById(R.id.buttonResend),
            view.findViewById(R.id.buttonRemove)
        )
    }
}
