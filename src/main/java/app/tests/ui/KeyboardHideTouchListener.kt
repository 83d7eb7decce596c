/*
 * Hides the soft keyboard on each touch, and returns false so the touch is not consumed and the
 * view still handles it.
 */
package app.tests.ui

import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import app.util.UiUtils

internal class KeyboardHideTouchListener : OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        UiUtils.hideKeyboard(v)
        return false
    }
}
