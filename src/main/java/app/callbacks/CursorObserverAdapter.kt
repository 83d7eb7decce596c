/*
 * Records each cursor row as a MESSAGE_TOO_OLD dropped event on the wrapped store, or, when used
 * as an observer, calls wrapped as a function.
 */
package app.callbacks

import android.database.Cursor

import androidx.lifecycle.Observer

import events.DroppedEvent

class CursorObserverAdapter(val wrapped: Any) : EventStore.Function, Observer<Any?> {
    override fun apply(arg: Any?): Any? {
        val store = wrapped as EventStore
        val cursor = arg as Cursor
        while (cursor.moveToNext()) {
            // Column 0 is read as an int and column 1 as a string for each row.
            store.recordDroppedEvent(cursor.getInt(0), DroppedEvent.Reason.MESSAGE_TOO_OLD, cursor.getString(1))
        }
        return null
    }

    override fun onChanged(data: Any?) {
        (wrapped as (Any?) -> Unit)(data)
    }
}
