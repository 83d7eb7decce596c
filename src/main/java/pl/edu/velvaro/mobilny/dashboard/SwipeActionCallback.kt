/*
 * Lets a row be swiped left to uncover an action area and reports a tap on that area with the
 * row's position. swipeState is 1 while the action is hidden and 2 while it is shown. While
 * hidden, onChildDraw follows the finger and installs a SwipeTouchListener built from the current
 * offsets. While shown, it holds the row open. handleSwipeRelease finishes a gesture on finger
 * lift, and the state it resets is left public for the touch listener, which is given this
 * callback.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.util.TypedValue
import android.view.MotionEvent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min
import app.dashboard.listeners.NoOpTouchListener
import app.dashboard.listeners.SwipeTouchListener
import pl.poznan.ue.mobilny.R

class SwipeActionCallback(context: Context) : ItemTouchHelper.Callback() {
    // 1: action hidden, 2: action shown
    var swipeState = 1
    var currentViewHolder: RecyclerView.ViewHolder? = null
    /**
     * The 7f start value is always replaced in init.
     */
    private var actionMargin = 7f
    var actionWidth: Float
    var swiping = false
    /**
     * Stays null until assigned from outside; while it is null a release never reaches the
     * listener.
     */
    var actionBounds: RectF? = null
    /**
     * Decoded once per callback; decodeResource returns null if the resource cannot be decoded.
     */
    var checkIcon: Bitmap? = BitmapFactory.decodeResource(context.resources,
            R.drawable.ic_check_white_48dp)

    var listener: SwipeActionListener? = null

    init {
        // COMPLEX_UNIT_PX returns its input unchanged, so these are the pixel sizes from
        // getDimension, for example 72dp at density 2 gives 144f.
        actionWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.dp72), context.resources.displayMetrics)
        actionMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.dp4), context.resources.displayMetrics)
    }

    interface SwipeActionListener {
        fun onActionSelected(position: Int)
    }

    /**
     * While a swipe is in progress this returns 0 and clears swiping once the action is hidden
     * again.
     */
    // Rows are swiped to the left, which uncovers the action on their right.
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            makeMovementFlags(0, ItemTouchHelper.LEFT)

    /**
     * Returning 0 allows no swipe direction. Example: after a release, swiping is true and
     * swipeState is 1, so one call returns 0 and clears swiping, and the next call returns the
     * normal left flag.
     */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        return if (swiping) {
            swiping = swipeState != 1
            0
        } else super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    /**
     * Left empty, so ItemTouchHelper's default reset of the row's translation does not happen
     * here.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {}

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    /**
     * A completed swipe removes or changes no item.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                   dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        var dX = dX
        viewHolder.itemView.outlineProvider
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (swipeState != 1) {
                if (swipeState == 2) {
                    // With actionWidth 144 and actionMargin 8 this caps dX at -136: a drag to -20
                    // still draws at -136, while -200 is drawn as is.
                    dX = min(dX, -actionWidth + actionMargin)
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            } else {
                val originDX = dX
                val originDY = dY
                // While hidden, the release is watched with the drag offsets from this call: past
                // the action width it shows the action, whose tap then ends in handleSwipeRelease.
                recyclerView.setOnTouchListener(SwipeTouchListener(this, originDX, c, recyclerView,
                        viewHolder, originDY, actionState))
            }
        }
        // In the hidden state the row is drawn at the finger's offset as well as having the
        // listener installed above.
        if (swipeState == 1) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
        currentViewHolder = viewHolder
    }

    fun handleSwipeRelease(c: Canvas,
                                   recyclerView: RecyclerView,
                                   viewHolder: RecyclerView.ViewHolder,
                                   dY: Float,
                                   actionState: Int,
                                   event: MotionEvent) {
        // Only the finger lift is handled; every other event leaves the state unchanged.
        if (event.action == MotionEvent.ACTION_UP) {
            // Redraws the row back at offset 0 as no longer active.
            super.onChildDraw(c, recyclerView, viewHolder, 0f, dY, actionState, false)
            // Replacing the listener stops the redraw loop set up in onChildDraw.
            recyclerView.setOnTouchListener(NoOpTouchListener())

            val childCount = recyclerView.childCount
            for (i in 0 until childCount) {
                // Makes every currently attached child clickable again; off-screen rows are not
                // touched.
                recyclerView.getChildAt(i).isClickable = true
            }
            // Makes the next convertToAbsoluteDirection call return 0 once.
            swiping = true

            val l = listener
            val ab = actionBounds
            if (l != null && ab != null) {
                if (ab.contains(event.x, event.y)) {
                    // The action fires only for a tap inside actionBounds while it is shown; a tap
                    // elsewhere just closes it.
                    if (swipeState == 2) {
                        // NO_POSITION when the holder is unbound or detached.
                        val position = viewHolder.bindingAdapterPosition
                        l.onActionSelected(position)
                    }
                }
            }
            // Reset even when no action fired, so every finger lift leaves the action hidden.
            swipeState = 1
            currentViewHolder = null
        }
    }
}
