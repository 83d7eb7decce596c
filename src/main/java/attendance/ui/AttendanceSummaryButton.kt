package attendance.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.binding.AttendanceSummaryButtonBinding
import app.util.layoutInflater

class AttendanceSummaryButton(context: Context) : LinearLayout(context, null, 0) {
    private val binding = AttendanceSummaryButtonBinding.inflate(context.layoutInflater, this, true)

    /**
     * Clicks are forwarded to the inflated root, so the listener fires on the whole button layout.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        binding.root.setOnClickListener(listener)
    }
}
