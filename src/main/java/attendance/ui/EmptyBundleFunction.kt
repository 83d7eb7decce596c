/*
 * A shared Bundle callback that ignores its argument and does nothing.
 */
package attendance.ui

import android.os.Bundle

object EmptyBundleFunction : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
    }
}
