/*
 * A layout inflated from its binding that acts as a clickable summary button.
 */
package attendance.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.binding.AttendanceSummaryButtonBinding
import android.view.LayoutInflater

class AttendanceSummaryButton(context: Context) : LinearLayout(context, null, 0) {
    private val binding = AttendanceSummaryButtonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Attaches the listener to the binding's root view instead of to this layout itself.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        binding.root.setOnClickListener(listener)
    }
}
