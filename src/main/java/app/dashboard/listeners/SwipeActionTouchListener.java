/*
 * Captures a swipe's drawing context (canvas, list, row, horizontal offset, action state) once at
 * construction. It hands that context, together with each incoming touch event, to the owning
 * callback's release handler. The event is never consumed, so the view still gets its normal touch
 * processing.
 */
package app.dashboard.listeners;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.dashboard.SwipeActionCallback;

public final class SwipeActionTouchListener implements View.OnTouchListener {
    public final SwipeActionCallback owner;
    public final Canvas canvas;
    public final RecyclerView recyclerView;
    public final RecyclerView.ViewHolder viewHolder;
    /**
     * Horizontal offset fixed when the listener is built; later finger movement does not update
     * it.
     */
    public final float dX;
    public final int actionState;

    public SwipeActionTouchListener(
            SwipeActionCallback owner,
            Canvas canvas,
            RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder,
            float dX,
            int actionState
    ) {
        this.owner = owner;
        this.canvas = canvas;
        this.recyclerView = recyclerView;
        this.viewHolder = viewHolder;
        this.dX = dX;
        this.actionState = actionState;
    }

    // Forwards the touch to the swipe callback without consuming the event.
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        owner.handleSwipeRelease(canvas, recyclerView, viewHolder, dX, actionState, event);
        return false;
    }
}
