/*
 * Provides a do-nothing (Int, TextView) -> Unit callback, with IGNORE as a shared instance.
 */
package ui.dropdown.listeners

import android.widget.TextView

class NoOpTextAction : (Int, TextView) -> Unit {

    override fun invoke(p1: Int, p2: TextView) = Unit

    companion object {

        val IGNORE = NoOpTextAction()
    }
}
