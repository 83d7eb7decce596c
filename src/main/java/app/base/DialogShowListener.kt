/*
 * Once the dialog is shown, rewires its positive and negative buttons and its dismissal so each
 * routes to the owning fragment.
 */
package app.base

import androidx.appcompat.app.AlertDialog
import app.articleui.DialogActionClickListener
import pl.edu.velvaro.mobilny.base.UsosDialogFragment
import android.content.DialogInterface

class DialogShowListener(val dialog: AlertDialog, val fragment: UsosDialogFragment<*, *>) : DialogInterface.OnShowListener {


    /**
     * The buttons are fetched here because an AlertDialog creates them only when shown; setting a
     * listener on a button directly bypasses the dialog's automatic dismiss on click.
     */
    override fun onShow(d : DialogInterface?) {

        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setOnClickListener(ClickListener(0, fragment, dialog))
        val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)

        negativeButton.setOnClickListener(
            DialogActionClickListener(
                1,
                fragment,
                dialog
            )
        )

        dialog.setOnDismissListener (DismissListener(fragment))
    }
}
