/*
 * Shows a list of rooms with one row per room and passes row clicks to onItemClick. Each row is
 * inflated from a one-line layout and checked for its required child views. The result is wrapped
 * in a RoomItemBinding held by RoomViewHolder. Binding a row sets the room number as its text and
 * attaches a RoomItemClickListener that carries the row's position.
 */
package app.buildings.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.RoomItemBinding
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.poznan.ue.mobilny.R
import androidx.viewbinding.ViewBindings

class RoomsAdapter(
    val context: Context,
    val rooms: List<Room>,
    val onItemClick: (Bundle) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every row uses the same layout, so one view type, 0, is always returned.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The row is inflated with no parent, so the layout params above are set on the root by
        // hand: full width and wrapped height.
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.list_oneline_item_arrow,
            null,
            false
        )

        // id of the required child view reported when it is missing
        var missingId = R.id.content
        val content = ViewBindings.findChildViewById<TextView>(view, R.id.content)
        if (content != null) {
            missingId = R.id.layoutGroup
            // layoutGroup is only checked for presence. The binding keeps just the root and
            // content.
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutGroup) != null) {
                val root = view as FrameLayout
                val binding = RoomItemBinding(root, content)
                root.layoutParams = layoutParams
                return RoomViewHolder(binding)
            }
        }
        // Reached when either lookup fails. missingId then names the first missing view:
        // R.id.content, or R.id.layoutGroup if content was found and layoutGroup was not.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun getItemCount(): Int {
        return rooms.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as RoomViewHolder).binding
        binding.content.text = rooms[position].number
        with(binding.root) {
            setOnClickListener(RoomItemClickListener(this@RoomsAdapter, position))
        }
    }

    class RoomViewHolder(val binding: RoomItemBinding) : RecyclerView.ViewHolder(binding.root)

}
