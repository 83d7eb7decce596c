/*
 * Bundle handler that ignores its argument; the attendance adapter gives it to its base class.
 */
package attendance.ui

import android.os.Bundle

internal object NoOpBundleHandler : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) { }
}
