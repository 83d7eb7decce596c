/*
 * A shared Bundle callback that does nothing, for callers needing a no-op action.
 */
package app.welranor

import android.os.Bundle

object EmptyBundleAction : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) = Unit
}
