package attendance.ui

import android.view.View

/**
 * The clicked view is ignored, so a null view still runs handler.
 */
class ActionClickListener3(
    val handler: () -> Unit,
    val kind: Int
) : View.OnClickListener {
    // Every kind of listener simply runs its handler
    override fun onClick(v: View?) {
        when (kind) {
            0 -> handler()
            else -> handler()
        }
    }
}
