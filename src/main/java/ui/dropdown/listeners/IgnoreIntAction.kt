/*
 * Provides a do-nothing (Int) -> Unit callback, with IGNORE as a shared instance.
 */
package ui.dropdown.listeners

class IgnoreIntAction : (Int) -> Unit {

    override fun invoke(p1: Int) = Unit

    companion object {

        val IGNORE = IgnoreIntAction()
    }
}
