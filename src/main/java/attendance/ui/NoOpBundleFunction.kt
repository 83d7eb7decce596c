/*
 * A do-nothing Bundle callback that the attendance adapter passes to its base class.
 */
package attendance.ui

import android.os.Bundle

object NoOpBundleFunction : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
    }
}
