/*
 * A do-nothing Bundle callback for adapters whose item clicks should have no effect.
 */
package umail.adapters

import android.os.Bundle

object IgnoreBundleCallback : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {}
}
