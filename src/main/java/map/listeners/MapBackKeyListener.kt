/*
 * Handles the back key for the map fragment: on release it collapses an expanded bottom sheet, and
 * in any other sheet state it passes the press on to the activity.
 */
package map.listeners

import android.view.KeyEvent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

class MapBackKeyListener(
        private val fragment: UniversityMapFragment
) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Only the release triggers an action, so one press acts once. The matching key-down and
        // all other keys fall through to return false.
        if (keyEvent.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            with(fragment) {
                // Back first collapses an expanded bottom sheet
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    requireActivity().onBackPressed()
                }
            }
            // Consuming the release stops the default back handling from also running.
            return true
        }
        return false
    }
}
