/*
 * Shared no-op bundle handler that leaves any Bundle it gets untouched.
 */
package app.groups

import android.os.Bundle

object IgnoreBundleFunction : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {}
}
