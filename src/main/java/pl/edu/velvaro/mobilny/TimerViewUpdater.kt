package pl.edu.velvaro.mobilny

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

// Shrinks the timer bar in proportion to the time the code is still valid
class TimerViewUpdater(val activity: NewLoginCodeActivity): Runnable {
    override fun run() {
        // Does nothing until the bar has been laid out, which shows as a height of 0, or while the
        // bar is hidden because the code has no validity window.
        if (activity.timerView.height == 0 || activity.timerWrapView.visibility == View.GONE)
            return
        val timerWrapPadding = activity.timerWrapView.paddingLeft + activity.timerWrapView.paddingRight
        val wrapViewWidth = activity.timerWrapView.width - timerWrapPadding
        val timeNow = System.currentTimeMillis() / 1000L
        // For example, issuedAt 1000, validUntil 1060 and a current time of 1030 give 30 seconds
        // left out of 60, so the bar fills half of the wrap's inner width.
        val timeLeft = activity.validUntil.minus(timeNow).toFloat()
        val timeTotal = activity.validUntil.minus(activity.issuedAt).toFloat()
        // After expiry the bar becomes INVISIBLE, which keeps its space, and every later run
        // returns here.
        if (timeLeft < 0) {
            activity.timerView.visibility = View.INVISIBLE
            return
        }
        val timerViewWidth = (wrapViewWidth * (timeLeft / timeTotal)).toInt()
        val timerViewHeight = activity.timerView.height
        // Only the width changes, and because the bar is centred it shrinks from both ends.
        val layoutParams = FrameLayout.LayoutParams(timerViewWidth, timerViewHeight, Gravity.CENTER)
        activity.timerView.layoutParams = layoutParams
    }
}
