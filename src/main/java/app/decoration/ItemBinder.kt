package app.decoration

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows belong to sections: it creates and binds the view of the section a row
 * belongs to, which [AdapterDecoration] keeps pinned at the top of the list.
 */
interface ItemBinder<VH : RecyclerView.ViewHolder> {
    /**
     * Lets an adapter say which section a row belongs to. AdapterDecoration creates one section
     * view through it and binds that view again for each top row.
     */
    fun createSectionViewHolder(parent: ViewGroup): VH

    fun bindSection(holder: VH, position: Int)
}
