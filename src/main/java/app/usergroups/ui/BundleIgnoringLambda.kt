package app.usergroups.ui

import android.os.Bundle

/**
 * Stateless no-op for callbacks that require a Bundle handler but need none.
 */
object BundleIgnoringLambda : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // The bundle is not used.
    }
}
