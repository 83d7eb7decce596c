/*
 * Gives typed access to the mode chooser's three radio buttons, for intramural, remote and hybrid,
 * plus its confirm and delete buttons; inflate creates the layout and bind resolves them.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_list_mode_view.xml: the mode of a new or edited list.
 */
class AttendanceListModeViewBinding(
    val root: LinearLayout,
    val radioButtonIntramural: RadioButton,
    val radioButtonRemote: RadioButton,
    val radioButtonHybrid: RadioButton,
    val confirm: Button,
    val delete: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AttendanceListModeViewBinding {
            val root = inflater.inflate(R.layout.attendance_list_mode_view, parent, false)
            // Attaching happens here rather than in inflate, so the method always returns the
            // chooser root; a null parent skips it.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws unless every id exists under a LinearLayout root.
         */
        @JvmStatic
        fun bind(view: View) = AttendanceListModeViewBinding(
            view as LinearLayout,
            view.findViewById(R.id.radioButtonIntramural),
            view.findViewById(R.id.radioButtonRemote),
            view.findViewById(R.id.radioButtonHybrid),
            view.findViewById(R.id.confirm),
            view.findViewById(R.id.delete)
        )
    }
}
