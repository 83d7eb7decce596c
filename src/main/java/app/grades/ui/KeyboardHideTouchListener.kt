/*
 * Hides the soft keyboard on each touch; returning false lets the view still handle the event.
 */
package app.grades.ui

import android.view.MotionEvent
import android.view.View
import app.util.UiUtils

class KeyboardHideTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent?): Boolean {
        UiUtils.hideKeyboard(view)
        return false
    }
}
