/*
 * A view for picking one of five attendance modes by radio button; on confirm,
 * DispatchingClickListener kind 0 finds the checked button and passes its mode to the listener,
 * turning presence into the mode that matches listMode.
 */
package attendance.ui

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AttendanceModeEditBinding
import app.util.ResultListenerSource
import android.view.LayoutInflater
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

class AttendanceModeEditView(context: Context) : ConstraintLayout(context, null, 0), ResultListenerSource<AttendanceMode> {
    val binding = AttendanceModeEditBinding.inflate(LayoutInflater.from(context), this, true)

    internal val modeButtons = listOf(
        AttendanceMode.PRESENCE to binding.radioButtonPresent,
        AttendanceMode.INTRAMURAL to binding.radioButtonIntramural,
        AttendanceMode.REMOTE to binding.radioButtonRemote,
        AttendanceMode.JUSTIFIED_ABSENCE to binding.radioButtonJustified,
        AttendanceMode.ABSENCE to binding.radioButtonAbsent
    )

    /**
     * Must be set before confirm is tapped with presence checked, because reading it uninitialised
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var listMode: AttendanceListMode

    override fun setOnResultListener(listener: (AttendanceMode) -> Unit) {
        binding.confirm.setOnClickListener(DispatchingClickListener(0, this, listener))
    }
}
