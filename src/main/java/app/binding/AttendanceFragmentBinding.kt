/*
 * Gathers the attendance-taking screen into typed fields, created by bind from an already inflated
 * NestedScrollView. It holds the list header, an attendance item view and the current student. It
 * also holds one label and button per mode (present, intramural, remote, justified, absent), the
 * remaining people, and one AttendanceModeGroup per mode.
 */
package app.binding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.attendance.AttendanceCurrentPersonView
import pl.edu.velvaro.mobilny.attendance.AttendanceListAttendanceItemView
import pl.edu.velvaro.mobilny.attendance.AttendanceListHeaderView
import pl.edu.velvaro.mobilny.attendance.AttendanceModeGroup
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_fragment.xml: taking attendance on one list.
 */
class AttendanceFragmentBinding(
    val root: NestedScrollView,
    val listHeader: AttendanceListHeaderView,
    val header: AttendanceListAttendanceItemView,
    val currentPerson: AttendanceCurrentPersonView,
    val labelPresent: TextView,
    val buttonPresent: Button,
    val labelIntramural: TextView,
    val buttonIntramural: Button,
    val labelRemote: TextView,
    val buttonRemote: Button,
    val labelJustified: TextView,
    val buttonJustified: Button,
    val labelAbsent: TextView,
    val buttonAbsent: Button,
    val remainingPeople: RecyclerView,
    val groupPresent: AttendanceModeGroup,
    val groupIntramural: AttendanceModeGroup,
    val groupRemote: AttendanceModeGroup,
    val groupJustified: AttendanceModeGroup,
    val groupAbsent: AttendanceModeGroup
) {
    companion object {
        /**
         * The five modes appear three times each, as label, button and group, in the same order.
         * Arguments are positional, so the lookups must keep the constructor's order or one mode's
         * button would land in another mode's field. A missing id throws on binding.
         */
        @JvmStatic
        fun bind(view: View) = AttendanceFragmentBinding(
            view as NestedScrollView,
            view.findViewById(R.id.listHeader),
            view.findViewById(R.id.header),
            view.findViewById(R.id.currentPerson),
            view.findViewById(R.id.labelPresent),
            view.findViewById(R.id.buttonPresent),
            view.findViewById(R.id.labelIntramural),
            view.findViewById(R.id.buttonIntramural),
            view.findViewById(R.id.labelRemote),
            view.findViewById(R.id.buttonRemote),
            view.findViewById(R.id.labelJustified),
            view.findViewById(R.id.buttonJustified),
            view.findViewById(R.id.labelAbsent),
            view.findViewById(R.id.buttonAbsent),
            view.findViewById(R.id.remainingPeople),
            view.findViewById(R.id.groupPresent),
            view.findViewById(R.id.groupIntramural),
            view.findViewById(R.id.groupRemote),
            view.findViewById(R.id.groupJustified),
            view.findViewById(R.id.groupAbsent)
        )
    }
}
