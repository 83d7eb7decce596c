/*
 * Builds or wraps the form for mailing a university unit. inflate creates the layout and passes
 * its NestedScrollView root to bind. bind finds the add button, the UnitView, the category label
 * and DropdownView, the subject and body fields, the confirmation switch and the sending layout.
 * Subject and body are held as TextInputLayout wrappers, and only the three-argument inflate is
 * offered.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import com.google.android.material.textfield.TextInputLayout
import pl.edu.velvaro.mobilny.base.components.DropdownView
import pl.edu.velvaro.mobilny.umail.views.UnitView
import pl.poznan.ue.mobilny.R

/**
 * Binding of umail_send_to_unit.xml: a mail to a university unit about one kind of case.
 */
class UmailSendToUnitBinding(
    val root: NestedScrollView,
    val buttonAdd: Button,
    val unitView: UnitView,
    val separator1: View,
    val textViewSelectCategory: TextView,
    val selectCategory: DropdownView,
    val etUmailSubject: TextInputLayout,
    val etUmailText: TextInputLayout,
    val swSendConfirm: SwitchCompat,
    val sendingLayout: FrameLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UmailSendToUnitBinding {
            // Inflating unattached returns the scroll view itself, which the cast in bind needs.
            // The parent, if any, still shapes its layout parameters.
            val root = inflater.inflate(R.layout.umail_send_to_unit, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = UmailSendToUnitBinding(
            view as NestedScrollView,
            view.findViewById(R.id.buttonAdd),
            view.findViewById(R.id.unitView),
            view.findViewById(R.id.separator1),
            view.findViewById(R.id.textViewSelectCategory),
            view.findViewById(R.id.selectCategory),
            view.findViewById(R.id.etUmailSubject),
            view.findViewById(R.id.etUmailText),
            view.findViewById(R.id.swSendConfirm),
            view.findViewById(R.id.sendingLayout)
        )
    }
}
