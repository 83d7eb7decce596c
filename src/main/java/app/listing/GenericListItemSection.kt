package app.listing

/**
 * Section title row. The header of content rows is compared against it.
 */
data class GenericListItemSection(
	val sectionTitle: String,
	override val header: Any? = null
) : GenericListItem
