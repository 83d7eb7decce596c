/*
 * Default programme-selection handler; it ignores the bundle it receives.
 */
package app.courses.registration

import android.os.Bundle

internal object NoOpSelectProgrammeHandler : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {}
}
