/*
 * A placeholder row whose text the adapter shows in a BaseNoElementsView.
 */
package app.listing

data class GenericListNoItems(
	val text: String,
	override val header: Any? = null
) : GenericListItem
