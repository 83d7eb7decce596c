package app.listing

import java.io.Serializable

/**
 * Section title row. The header of content rows is compared against it. It is Serializable as
 * payments that carry it as their header are kept in a screen's saved state.
 */
data class GenericListItemSection(
	val sectionTitle: String,
	override val header: Any? = null
) : GenericListItem, Serializable
