/*
 * Function object that takes a Bundle and does nothing with it.
 */
package app.meetings.participants

import android.os.Bundle

object IgnoreBundleAction : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {}
}
