/*
 * Callback taking a string and a stats callback that does nothing, so that stats callback is never
 * invoked.
 */
package app.tests.ui

import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

internal object NoOpStringCallbackHandler : (String, (List<TestNodeStats>) -> Unit) -> Unit {
    override fun invoke(p1: String, p2: (List<TestNodeStats>) -> Unit) {}
}
