/*
 * Item decoration that paints the swipe action behind the row held in
 * SwipeActionCallback.currentViewHolder: a rounded rectangle along the row's right edge with a
 * centred check icon. It reads actionWidth, checkIcon and swipeState from that shared callback and
 * writes actionBounds back. On each draw with an active row it clears actionBounds, then sets it
 * again only in swipe state 2.
 */
package app.dashboard.listeners

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.dashboard.SwipeActionCallback

class SwipeDecoration(val swipeModel: SwipeActionCallback) : RecyclerView.ItemDecoration() {

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val viewHolder = swipeModel.currentViewHolder
        if (viewHolder != null) {
            val itemView = viewHolder.itemView

            val actionWidth = swipeModel.actionWidth
            val paint = Paint()
            // The area spans actionWidth pixels leftward from the row's right edge, over the row's
            // full height.
            val actionBounds = RectF(
                itemView.right - actionWidth, itemView.top.toFloat(), itemView.right.toFloat(), itemView
                    .bottom.toFloat()
            )

            paint.color = Color.parseColor("#FF89B900")

            c.drawRoundRect(actionBounds, 8f, 8f, paint)

            paint.isAntiAlias = true
            // The stored icon is replaced with a copy a third of the area's size, so a 300 by 150
            // area gives 100 by 50, and the icon must be non-null.
            swipeModel.checkIcon = Bitmap.createScaledBitmap(
                swipeModel.checkIcon!!,
                actionBounds.width().toInt() / 3,
                actionBounds.height().toInt() / 3, true
            )
            // Offsetting by half the icon's size centres it in the area.
            c.drawBitmap(swipeModel.checkIcon!!, actionBounds.centerX() - swipeModel.checkIcon!!.width / 2,
                    actionBounds.centerY() - swipeModel.checkIcon!!.height / 2, paint)

            // actionBounds needs to be updated every time or set to null when needed

            swipeModel.actionBounds = null
            // state 2 is set once the swipe has passed the action width
            if (swipeModel.swipeState == 2) {
                swipeModel.actionBounds = actionBounds
            }

        }
    }

}
