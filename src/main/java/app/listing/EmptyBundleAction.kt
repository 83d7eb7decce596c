/*
 * Provides a stateless, do-nothing bundle handler for when a click callback is required.
 */
package app.listing

import android.os.Bundle

object EmptyBundleAction : (Bundle) -> Unit {
    override fun invoke(it: Bundle) {}
}
