package payments

import android.os.Bundle

/**
 * Callback for PaymentsAdapter whose invoke ignores the Bundle and does nothing.
 */
object ToPayBundleCallback : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
    }
}
