/*
 * Row type for lecturer test screens, with its list section header defaulting to null.
 */
package app.welranor

import app.listing.GenericListItem

/**
 * A row of a lecturer's test screens: the node header or a row below it. None of them belongs to a
 * list section.
 */
interface TestNodeElement : GenericListItem {
    override val header: Any?
        get() = null
}
