/*
 * Takes two strings, ignores both, and has no effect when called.
 */
package app.meetings.participants

object IgnoreStringPairAction : (String, String) -> Unit {
    override fun invoke(first: String, second: String) {}
}
