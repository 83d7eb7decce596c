/*
 * Lets the user pick an attendance mode or ask to delete a list, and reports the choice through
 * one result listener. The inflated binding supplies three radio buttons, which modeButtons pairs
 * with modes, plus confirm and delete buttons. Those buttons do nothing until setOnResultListener
 * wires them.
 */
package attendance.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AttendanceListModeViewBinding
import app.util.ResultListenerSource
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode

class AttendanceEditView(context: Context) : ConstraintLayout(context, null, 0), ResultListenerSource<AttendanceEditView.EditResult> {
    data class EditResult(val mode: AttendanceListMode?, val deleteRequested: Boolean)

    val binding: AttendanceListModeViewBinding = AttendanceListModeViewBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this,
        true
    )

    val modeButtons = listOf<Pair<AttendanceListMode, RadioButton>>(
        AttendanceListMode.INTRAMURAL to binding.radioButtonIntramural,
        AttendanceListMode.REMOTE to binding.radioButtonRemote,
        AttendanceListMode.HYBRID to binding.radioButtonHybrid
    )

    init {
        binding.delete.visibility = View.VISIBLE
    }

    /**
     * Calling this again replaces both click handlers, so only the latest listener gets results.
     */
    override fun setOnResultListener(listener: (EditResult) -> Unit) {
        // Confirm reports the first checked mode in modeButtons order, or null if none is checked,
        // with deleteRequested false.
        binding.confirm.setOnClickListener {
            listener(
                EditResult(
                    mode = modeButtons.find { it.second.isChecked }?.first,
                    deleteRequested = false
                )
            )
        }
        // Delete always reports a null mode with deleteRequested true. A null mode alone therefore
        // does not tell delete from an unchecked confirm.
        binding.delete.setOnClickListener {
            listener(
                EditResult(
                    mode = null,
                    deleteRequested = true
                )
            )
        }
    }
}
