/*
 * Closes a dialog when its button is pressed, whatever the kind value is.
 */
package app.university

import android.content.DialogInterface

/**
 * Closes the dialog whose button was pressed. The kind tells the callers apart: 0 is the eID legal
 * note, 1 the meeting note, 2 the rejection reason, 3 the cancelled note deletion; all only close.
 */
class DialogDismissListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
