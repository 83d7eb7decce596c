/*
 * Takes a Bundle and returns Unit without reading or changing it.
 */
package app.meetings.participants

import android.os.Bundle

object IgnoreBundleActionB : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) = Unit
}
