/*
 * Stops mapContainer's parents from intercepting touches while a finger is down or moving on the
 * view, and lets them intercept again on release.
 */
package app.buildings

import android.view.MotionEvent
import android.view.View
import pl.edu.velvaro.mobilny.units.UnitFragment

class UnitTouchListener(private val fragment: UnitFragment) : View.OnTouchListener {

    /**
     * DOWN and MOVE return false, which leaves each event to the view's own handling; UP and every
     * other action are reported as consumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                fragment.binding.mapContainer.requestDisallowInterceptTouchEvent(true)
                return false
            }
            MotionEvent.ACTION_UP -> {
                fragment.binding.mapContainer.requestDisallowInterceptTouchEvent(false)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                fragment.binding.mapContainer.requestDisallowInterceptTouchEvent(true)
                return false
            }
            else -> return true
        }
    }

}
