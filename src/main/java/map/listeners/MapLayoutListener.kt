/*
 * Waits for the first layout pass where the coordinator layout has a nonzero size, then marks the
 * map ready and hands it any model data already loaded.
 */
package map.listeners

import android.view.ViewTreeObserver
import androidx.coordinatorlayout.widget.CoordinatorLayout
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

class MapLayoutListener(
        private val layout: CoordinatorLayout,
        private val mapFragment: UniversityMapFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (layout.measuredWidth > 0 && layout.measuredHeight > 0) {
            // Unregistering here makes the body run only once, even though global layout fires
            // repeatedly.
            with(layout) { viewTreeObserver.removeOnGlobalLayoutListener(this@MapLayoutListener) }

            mapFragment.mapReady = true

            // A null value skips the call.
            mapFragment.viewModel.data.value?.let(mapFragment::onModelLoaded)
        }
    }
}
