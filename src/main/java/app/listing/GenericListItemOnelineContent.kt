/*
 * A single-title row whose required arguments Bundle is passed to onItemClick when tapped.
 */
package app.listing

import android.os.Bundle

data class GenericListItemOnelineContent(
	val title: String,
	val keywords: List<String> = emptyList(),
	val arguments: Bundle,
	override val header: Any? = null
) : GenericListItem
