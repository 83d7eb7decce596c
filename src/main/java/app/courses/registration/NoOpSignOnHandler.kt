/*
 * Default sign-on handler; it ignores the bundle it receives.
 */
package app.courses.registration

import android.os.Bundle

internal object NoOpSignOnHandler : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {}
}
