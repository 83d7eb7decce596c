/*
 * A blank row that the adapter gives view type 4 and binds nothing to.
 */
package app.listing

data class GenericListItemSpace(
	override val header: Any? = null
) : GenericListItem
