/*
 * Inline wrapper that gives a page number its own type.
 */
package app.search

@JvmInline
value class SearchKey(val page: Int)
