/*
 * Handles the dialog's cancel button by cancelling rather than dismissing, so the dialog's cancel
 * listener runs.
 */
package app.meetings

import android.content.DialogInterface

/**
 * Cancels the sign-up dialog; its cancel listener then hides the keyboard.
 */
class SignUpCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
