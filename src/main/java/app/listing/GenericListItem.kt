/*
 * Rows expose a header, and the adapter compares neighbouring rows' headers by equals.
 */
package app.listing

interface GenericListItem {
	val header: Any?
}
