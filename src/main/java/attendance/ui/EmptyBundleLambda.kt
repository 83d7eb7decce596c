/*
 * Function on a Bundle that ignores its argument and does nothing.
 */
package attendance.ui

import android.os.Bundle

object EmptyBundleLambda : (Bundle) -> Unit {
    override fun invoke(p1: Bundle) {}
}
