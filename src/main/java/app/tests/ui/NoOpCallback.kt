/*
 * A shared callback that does nothing, usable as a default listener.
 */
package app.tests.ui

object NoOpCallback : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
