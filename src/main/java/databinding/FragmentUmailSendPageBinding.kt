/*
 * Gives the mail form's views as typed fields, each found once by id: the address header with its
 * two checkboxes, the recipient list and add button, the subject and body inputs, the confirm
 * switch and the sending frame. inflate builds the layout and passes it to bind. There is no
 * single-argument inflate here, so callers always name a parent and say whether to attach.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_umail_send_page.xml: a mail to course groups or to one person.
 */
class FragmentUmailSendPageBinding(
    val root: NestedScrollView,
    val addressHeader: LinearLayout,
    val umailChbxLectuer: CheckBox,
    val umailChbxParticipant: CheckBox,
    val userTextView: TextView,
    val buttonAdd: Button,
    val recyclerView: RecyclerView,
    val etUmailSubject: TextInputLayout,
    val etUmailText: TextInputLayout,
    val swSendConfirm: SwitchCompat,
    val sendingLayout: FrameLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentUmailSendPageBinding {
            // The parent only lends layout params; the view is added on the next line, if at all.
            val root = inflater.inflate(R.layout.fragment_umail_send_page, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a NestedScrollView or the cast throws. etUmailSubject and etUmailText
         * are TextInputLayout wrappers, so the typed text is read through their editText.
         */
        @JvmStatic
        fun bind(view: View) = FragmentUmailSendPageBinding(
            view as NestedScrollView,
            view.findViewById(R.id.addressHeader),
            view.findViewById(R.id.umailChbxLectuer),
            view.findViewById(R.id.umailChbxParticipant),
            view.findViewById(R.id.userTextView),
            view.findViewById(R.id.buttonAdd),
            view.findViewById(R.id.recyclerView),
            view.findViewById(R.id.etUmailSubject),
            view.findViewById(R.id.etUmailText),
            view.findViewById(R.id.swSendConfirm),
            view.findViewById(R.id.sendingLayout)
        )
    }
}
