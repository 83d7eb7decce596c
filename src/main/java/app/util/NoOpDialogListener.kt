/*
 * A dialog click callback that ignores its arguments; one shared instance serves as a default.
 */
package app.util

import android.content.DialogInterface

class NoOpDialogListener: (DialogInterface, Int) -> Unit {
    companion object {
        val instance = NoOpDialogListener()
    }
    override fun invoke(p1: DialogInterface, p2: Int) { }
}
