/*
 * Dispatches a view click to one of four handlers chosen by the integer kind, casting the stored
 * target and payload to the types that branch expects. Kind 0 hands an attendance list to its
 * adapter. Kind 1 passes an item's argument bundle to a sectioned adapter. Kind 2 opens a
 * public-note delete dialog. Any other kind opens a building screen from a unit fragment. A kind
 * paired with the wrong types throws ClassCastException only when clicked.
 */
package attendance.ui

import android.view.View
import androidx.core.os.bundleOf
import app.buildings.BuildingModel
import app.listing.GenericListItemOnelineContent
import app.listing.SectionedListAdapter
import app.meetings.participants.MeetingParticipantModel
import app.util.UiUtils
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.meetings.NoteType
import pl.edu.velvaro.mobilny.units.UnitFragment

// Shared click listener; kind selects which target and payload types it handles
class ActionClickListener(private val kind: Int, private val target: Any, private val payload: Any) :
  View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> (target as AttendanceListAdapter3).onListClick(payload as AttendanceList)
      1 -> {
        val t2 = target as SectionedListAdapter
        val item = payload as GenericListItemOnelineContent
        t2.onItemClick(item.arguments)
      }
      2 -> {
        val t2 = target as MeetingParticipantFragment
        val n2 = payload as MeetingParticipantModel
        // The `!!` throws NullPointerException when the participant has no public note or the
        // note's id is null.
        t2.showDeleteNoteDialog(n2.publicNote?.id!!, NoteType.PUBLIC)
      }
      else -> (target as BuildingModel)
          .let { buildingModel ->
            (payload as UnitFragment).apply {
              val f2 = BuildingFragment()
              f2.arguments = bundleOf("building_id" to buildingModel.id)
              UiUtils.showFragmentOrDefault(f2, parentFragmentManager)
            }
          }
    }
  }
}
