/*
 * A row with a title and descriptions whose arguments Bundle, empty by default, goes to
 * onItemClick when tapped.
 */
package app.listing

import android.os.Bundle

data class GenericListItemContent(
	val title: String,
	val description: String,
	val description2: String? = null,
	val keywords: List<String> = emptyList(),
	val arguments: Bundle = Bundle(),
	override val header: Any? = null,
) : GenericListItem
