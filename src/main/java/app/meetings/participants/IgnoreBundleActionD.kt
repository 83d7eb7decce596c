/*
 * Another no-op Bundle consumer: the argument is ignored and Unit is returned.
 */
package app.meetings.participants

import android.os.Bundle

object IgnoreBundleActionD : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) = Unit
}
