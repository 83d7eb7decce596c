/*
 * Holds one student's mode editor: a name, five radio buttons for present, intramural, remote,
 * justified and absent, and a confirm button; inflate creates it and bind resolves the children.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_mode_edit.xml: the mode of one student.
 */
class AttendanceModeEditBinding(
    val root: LinearLayout,
    val name: TextView,
    val radioButtonPresent: RadioButton,
    val radioButtonIntramural: RadioButton,
    val radioButtonRemote: RadioButton,
    val radioButtonJustified: RadioButton,
    val radioButtonAbsent: RadioButton,
    val confirm: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AttendanceModeEditBinding {
            // Inflated without attaching, so the returned binding always wraps the editor root;
            // with attachToParent true and a parent, it is added afterwards.
            val root = inflater.inflate(R.layout.attendance_mode_edit, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The five radio buttons share a type and are passed positionally, so their lookups must
         * follow the constructor order exactly.
         */
        @JvmStatic
        fun bind(view: View) = AttendanceModeEditBinding(
            view as LinearLayout,
            view.findViewById(R.id.name),
            view.findViewById(R.id.radioButtonPresent),
            view.findViewById(R.id.radioButtonIntramural),
            view.findViewById(R.id.radioButtonRemote),
            view.findViewById(R.id.radioButtonJustified),
            view.findViewById(R.id.radioButtonAbsent),
            view.findViewById(R.id.confirm)
        )
    }
}
