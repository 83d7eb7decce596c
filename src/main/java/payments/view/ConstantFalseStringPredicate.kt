/*
 * Singleton predicate that rejects every input string by returning false.
 */
package payments.view

object ConstantFalseStringPredicate : (String) -> Boolean {
    override operator fun invoke(input: String): Boolean = false
}
