/*
 * Notifies the fragment through its onDismissed callback whenever the dialog closes, for any
 * reason.
 */
package app.base

import android.content.DialogInterface
import pl.edu.velvaro.mobilny.base.UsosDialogFragment

class DismissListener(val fragment : UsosDialogFragment<*, *>) : DialogInterface.OnDismissListener {

    override fun onDismiss(d : DialogInterface?) {

        fragment.onDismissed.invoke()
    }
}
