/*
 * Inflates a collapsible attendance summary row and pairs each attendance mode with the text views
 * that show its count; the null key stands for entries with no mode. The adapter writes counts
 * through countViewsByMode. A tap on the overlay goes to RowClickListener kind 0, which expands or
 * collapses the details group.
 */
package attendance.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.AttendanceSummaryBinding
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.poznan.ue.mobilny.R

class AttendanceSummaryView(context: Context) : LinearLayout(context, null, 0) {
  val binding: AttendanceSummaryBinding

  val countViewsByMode: Map<AttendanceMode?, List<TextView>>

  init {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = inflater.inflate(R.layout.attendance_summary_item, this, false).also { addView(it) }

    binding = AttendanceSummaryBinding.bind(view)

    // Each mode maps to two views that receive the same number, so a new mode needs both views
    // listed here. A mode left out of this map is never displayed.
    countViewsByMode = mapOf(
      AttendanceMode.INTRAMURAL to listOf(binding.intramuralCount, binding.valueIntramural),
      AttendanceMode.REMOTE to listOf(binding.remoteCount, binding.valueRemote),
      AttendanceMode.JUSTIFIED_ABSENCE to listOf(binding.justifiedCount, binding.valueJustified),
      AttendanceMode.ABSENCE to listOf(binding.absentCount, binding.valueAbsence),
      null to listOf(binding.unknownCount, binding.valueUnknown),
    )

    binding.clickableOverlay.setOnClickListener(RowClickListener(this, 0))
  }
}
