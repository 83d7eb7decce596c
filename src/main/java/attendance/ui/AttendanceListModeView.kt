/*
 * A view inflated from its binding that offers one radio button for each of the three list modes
 * and reports through a listener set on the confirm button.
 */
package attendance.ui

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AttendanceListModeViewBinding
import app.grades2.ClickListener
import app.util.ResultListenerSource
import android.view.LayoutInflater
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode

class AttendanceListModeView(context: Context) : ConstraintLayout(context, null, 0), ResultListenerSource<AttendanceListMode> {
    private val binding = AttendanceListModeViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Maps each list mode to the radio button that stands for it.
     */
    internal val modeButtons = listOf(
        AttendanceListMode.INTRAMURAL to binding.radioButtonIntramural,
        AttendanceListMode.REMOTE to binding.radioButtonRemote,
        AttendanceListMode.HYBRID to binding.radioButtonHybrid
    )

    override fun setOnResultListener(listener: (AttendanceListMode) -> Unit) {
        // The listener is handed to ClickListener together with this view, and only the confirm
        // button gets it.
        binding.confirm.setOnClickListener(ClickListener(2, listener, this))
    }
}
