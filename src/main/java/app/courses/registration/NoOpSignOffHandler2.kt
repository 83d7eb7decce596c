/*
 * Default sign-off handler; it ignores the bundle it receives.
 */
package app.courses.registration

import android.os.Bundle

internal object NoOpSignOffHandler2 : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {}
}
