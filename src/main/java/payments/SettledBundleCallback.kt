package payments

import android.os.Bundle

/**
 * Callback for the settled payments adapter whose invoke ignores the Bundle and does nothing.
 */
object SettledBundleCallback : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
    }
}
