/*
 * Function object that answers false for every string it is given.
 */
package payments.view

object AlwaysFalseStringPredicate : (String) -> Boolean {
    override operator fun invoke(input: String): Boolean = false
}
