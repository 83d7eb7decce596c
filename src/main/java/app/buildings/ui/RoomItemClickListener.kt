/*
 * Sends the clicked row's room id to the adapter's onItemClick, wrapped in a bundle. If the id is
 * null, nothing is sent.
 */
package app.buildings.ui

import android.view.View
import androidx.core.os.bundleOf

class RoomItemClickListener(val adapter: RoomsAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val roomId = adapter.rooms[position].id ?: return
        adapter.onItemClick(bundleOf("room_id" to roomId))
    }
}
