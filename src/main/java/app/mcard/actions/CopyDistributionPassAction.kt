package app.mcard.actions

import app.binding.ResourceHolder
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.cards.MCardOrder

/**
 * Class that copies the distribution pass of the card.
 */
class CopyDistributionPassAction(
        private val order: MCardOrder,
        private val host: ResourceHolder
) : () -> Unit {

    override fun invoke() {
        // A null distribution pass still copies, as an empty string.
        UiUtils.copyToClipboard(order.distributionPass ?: "", host.view)
    }
}
