/*
 * Keeps a header pinned over a RecyclerView. On each draw it binds the section of the first
 * visible row into a single cached view holder, lays that view out at the list's width and paints
 * it over the top of the list.
 */
package app.decoration

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the section of the topmost visible row over the top of the list. Rows whose adapter item
 * id is -1 have no section, and nothing is drawn over them.
 */
class AdapterDecoration(adapter: ItemBinder<*>) : RecyclerView.ItemDecoration() {
    /**
     * The cast is unchecked, so the adapter passed in must create and bind holders of one type. A
     * mismatch shows up only when binding.
     */
    @Suppress("UNCHECKED_CAST")
    private val binder = adapter as ItemBinder<RecyclerView.ViewHolder>
    private var header: RecyclerView.ViewHolder? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // An empty list has no first child, and nothing is drawn.
        val top = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(top)
        if (position == RecyclerView.NO_POSITION || parent.adapter?.getItemId(position) == -1L) return

        // The holder is created once and reused on every frame, being bound again to the current
        // row each time.
        val holder = header ?: binder.createSectionViewHolder(parent).also { header = it }
        binder.bindSection(holder, position)
        val view = holder.itemView
        // The width is exactly the list's width, while the height is left free, so the header
        // takes the height its content needs.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // Saving and restoring the canvas keeps the header's drawing from changing the canvas
        // state for anything drawn after it.
        c.save()
        view.draw(c)
        c.restore()
    }
}
