/*
 * When the view it listens on gets a touch-down, installs a new SwipeActionTouchListener on the
 * recycler view, built from the same constructor values.
 */
package app.dashboard.listeners

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.dashboard.SwipeActionCallback

class SwipeTouchListener2(
    val viewAdapter: SwipeActionCallback,
    val c: Canvas,
    val recyclerView: RecyclerView,
    val viewHolder: RecyclerView.ViewHolder,
    val dX: Float,
    val position: Int
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                recyclerView.setOnTouchListener(
                    SwipeActionTouchListener(
                        viewAdapter, c, recyclerView, viewHolder, dX, position
                    )
                )
            }

        }
        // Returning false leaves every event unconsumed, so the touched view still handles it
        // itself.
        return false
    }
}
