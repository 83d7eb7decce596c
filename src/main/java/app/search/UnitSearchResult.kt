/*
 * Search result row carrying a single unit model for display.
 */
package app.search

import pl.edu.velvaro.mobilny.units.UnitModel

data class UnitSearchResult(val model: UnitModel) : SearchResult<UnitModel>
