/*
 * Orders list items by comparing their titles in natural order; used to sort student rows.
 */
package pl.edu.velvaro.mobilny.welranor

import app.listing.GenericListItemContent

internal class ItemComparator : Comparator<GenericListItemContent> {
    override fun compare(first: GenericListItemContent, second: GenericListItemContent) = compareValues(first.title, second.title)
}
