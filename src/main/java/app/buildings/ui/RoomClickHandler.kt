/*
 * When invoked with a bundle, this opens a room timetable. It copies the room_id string from the
 * bundle, adds the receiving fragment's buildingId, and hands the new fragment to that fragment's
 * parent manager.
 */
package app.buildings.ui

import android.os.Bundle
import app.util.UiUtils
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment

class RoomClickHandler(private val receiver: BuildingFragment) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        val fresh = RoomTimetableFragment()
        fresh.arguments = bundleOf(
            "room_id" to bundle.getString("room_id"),
            "building_id" to receiver.buildingId
        )
        UiUtils.showFragmentOrDefault(fresh, receiver.parentFragmentManager)
    }
}
