package app.usergroups.ui

import paging.ItemClickHandler
import paging.ListItem

import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] which only forwards values to the wrapped [downstream] collector if their
 * [state][ListItem.state] is [ItemClickHandler.Selected]. Otherwise, the values are ignored.
 */
class FilteredFlowCollector<T>(
    val downstream: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The unchecked cast throws ClassCastException for any value that is not a ListItem, so T
        // must always be a ListItem subtype.
        val item = value as ListItem
        if (item.state is ItemClickHandler.Selected) {
            downstream.emit(value)
        }
    }
}
