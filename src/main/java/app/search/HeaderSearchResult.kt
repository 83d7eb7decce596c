/*
 * Header row whose filter type picks the category title the adapter shows.
 */
package app.search

import app.base.EmptyModel

data class HeaderSearchResult(
    val referencedFilterType: SearchFilterType,
    val model: EmptyModel = EmptyModel(0)
) : SearchResult<EmptyModel>
