/*
 * A row holding a section title, a description and an optional header value.
 */
package app.listing

data class GenericListItemExpandableSection(
	val sectionTitle: String,
	val sectionDescription: String,
	override val header: Any?
) : GenericListItem
