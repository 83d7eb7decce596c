/*
 * A bundle callback that ignores its bundle and does nothing.
 */
package umail

import android.os.Bundle

object NoOpBundleAction : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {

    }
}
