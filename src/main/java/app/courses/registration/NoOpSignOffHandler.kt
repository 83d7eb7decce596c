/*
 * Sign-off handler that ignores its bundle; CourseCartItemView uses it until one is assigned.
 */
package app.courses.registration

import android.os.Bundle

object NoOpSignOffHandler: (Bundle) -> Unit {
    override fun invoke(p1: Bundle) {}
}
