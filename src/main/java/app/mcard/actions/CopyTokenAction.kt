package app.mcard.actions

import app.binding.ResourceHolder
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.cards.MCardOrder

/**
 * Class that copies the token of the card.
 */
class CopyTokenAction(
        private val order: MCardOrder,
        private val host: ResourceHolder
) : () -> Unit {

    override fun invoke() {
        // A null token copies an empty string instead of skipping the copy.
        UiUtils.copyToClipboard(order.token ?: "", host.view)
    }
}
