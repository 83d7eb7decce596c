package app.meetings

import app.listing.GenericListItemContent

/**
 * Item consumer that takes no action for any GenericListItemContent it receives.
 */
object NoOpItemConsumer : (GenericListItemContent) -> Unit {
	override fun invoke(item: GenericListItemContent) {
		// No-op
	}
}
