/*
 * Touch listener for a swipe on one row that sets the swiping flag in the shared
 * SwipeActionCallback, true on an up or cancel event and false otherwise. When the flag is set, it
 * marks state 2 if the swipe passed the action width. Then, unless state is 1, it hands the
 * RecyclerView's touches to SwipeTouchListener2 and makes the rows unclickable. It never consumes
 * the event.
 */
package app.dashboard.listeners

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.dashboard.SwipeActionCallback

class SwipeTouchListener(
    val swipeModel: SwipeActionCallback,
    val threshold: Float,
    val canvas: Canvas,
    val recyclerView: RecyclerView,
    val viewHolder: RecyclerView.ViewHolder,
    val swipeWidth: Float,
    val direction: Int
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
            // swipe has ended
            swipeModel.swiping = true
        } else {
            swipeModel.swiping = false
        }

        if (swipeModel.swiping) {

            val negativeThreshold = -swipeModel.actionWidth
            // threshold is compared with the negated action width, so with actionWidth 200, a
            // threshold of -250 sets state 2 while -150 leaves it unchanged.
            if (threshold < negativeThreshold) {
                //Swipe distance was large enough to be counted as a check
                swipeModel.swipeState = 2
            }

            if (swipeModel.swipeState != 1) {
                recyclerView.setOnTouchListener(
                    SwipeTouchListener2(
                        swipeModel, canvas,
                        recyclerView, viewHolder, swipeWidth, direction
                    ))

                // Only the children attached at this moment are made unclickable.
                val childCount = recyclerView.childCount

                // this will disable the items at the list
                for (i in 0..<childCount) {
                    recyclerView.getChildAt(i).isClickable = false
                }
            }
            return false
        }
        return false
    }
}
