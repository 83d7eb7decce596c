/*
 * Shared type for every row the search list can show.
 */
package app.search

sealed interface SearchResult<T>
