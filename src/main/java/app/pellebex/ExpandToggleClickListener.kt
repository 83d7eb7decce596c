/*
 * Handles a click according to action: 0 expands or collapses the extended part of a
 * BarcodeFragment, and any other value reads the query field of an AddUserToGroupDialogFragment
 * and passes it to setQuery.
 */
package app.pellebex

import android.view.View
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment
import pl.poznan.ue.mobilny.R
import app.util.ViewAnimUtils

/**
 * Click listener whose behaviour is chosen by [action]:
 * 0 expands or collapses a card item, any other value applies the typed query of the dialog.
 */
class ExpandToggleClickListener(val target: Any, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val barcodeFragment = target as BarcodeFragment
                // The current visibility decides the direction: GONE expands, and any other value
                // collapses.
                val visibility = barcodeFragment.extendedContainer.visibility
                val title = barcodeFragment.title
                val basicContainer = barcodeFragment.basicContainer
                if (visibility == View.GONE) {
                    ViewAnimUtils.expandView(barcodeFragment.extendedContainer, barcodeFragment)
                    // The content description names what the next tap will do. After expanding it
                    // is the title followed by the hide string, and after collapsing it is the
                    // title followed by the expand string.
                    basicContainer.contentDescription = title.text.toString() + ", "+barcodeFragment.context.getString(R.string.accessibility_hide)
                    if (barcodeFragment.card != null) {
                        // The card records whether it is open; while card is null, this step is
                        // skipped.
                        barcodeFragment.card!!.stateOpen = true
                    }
                } else {
                    ViewAnimUtils.collapseView(barcodeFragment.extendedContainer)
                    basicContainer.contentDescription =title.text.toString() + ", "+ barcodeFragment.context.getString(R.string.accessibility_expand)
                    if (barcodeFragment.card != null) {
                        barcodeFragment.card!!.stateOpen = false
                    }
                }
                // The arrow button turns on both paths, so it stays in step with each toggle.
                ViewAnimUtils.rotate180(barcodeFragment.showMoreInfoButton)
            }
            else -> {
                val fragment = target as AddUserToGroupDialogFragment
                val emailLayout = fragment.binding.queryLayout
                // If the EditText or its text is missing, the query is empty.
                val text = emailLayout.editText?.text?.toString() ?: ""
                fragment.setQuery(text)
            }
        }
    }
}
