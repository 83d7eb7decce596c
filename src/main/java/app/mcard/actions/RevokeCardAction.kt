package app.mcard.actions

import app.util.UiUtils
import androidx.lifecycle.lifecycleScope
import pl.edu.velvaro.mobilny.entities.cards.MCardOrder
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment
import pl.poznan.ue.mobilny.R

/**
 * Class that performs "revoke card" action after the user confirms it.
 */
class RevokeCardAction(
        private val fragment: MCardFragment,
        private val order: MCardOrder?
) : () -> Unit {

    /**
     * Nothing is revoked when the order or its id is null, even after the user confirms. The
     * dialog always runs inside the block launched once the screen is resumed.
     */
    override fun invoke() {
        fragment.lifecycleScope.launchWhenResumed {
            val context = fragment.requireActivity()
            val message = fragment.getString(R.string.fragment_mcard_revoke_dialog)
            if (UiUtils.confirmWithUser(context.supportFragmentManager, message)) {
                order?.id?.let {
                    fragment.revokeOrder(it)
                }
            }
        }
    }
}
