/*
 * Groups cursor rows by id into a shared map of metadata sets, and also acts as a LiveData
 * observer that calls the same wrapped object as a function, so wrapped must fit whichever role
 * the instance is used in.
 */
package app.callbacks

import android.database.Cursor

import androidx.lifecycle.Observer

import java.io.Serializable
import java.util.HashSet

class CursorMultiMapper(val wrapped: Serializable) : EventStore.Function, Observer<Any?> {
    override fun apply(input: Any?): Any? {
        // The map is filled in place, and apply always returns null.
        val allOverlapping = wrapped as MutableMap<Long, MutableSet<EventStore.Metadata>>
        val cursor = input as Cursor

        // Column 0 holds the id, and columns 1 and 2 are the two metadata strings.
        while (cursor.moveToNext()) {
            val id = cursor.getLong(0)
            // A set is created the first time an id appears, and because it is a HashSet, equal
            // metadata rows for one id collapse into one entry.
            val entities = allOverlapping[id] ?: HashSet<EventStore.Metadata>().also { allOverlapping[id] = it }

            entities += EventStore.Metadata(
                cursor.getString(1),
                cursor.getString(2)
            )
        }

        return null
    }

    override fun onChanged(value: Any?) {
        (wrapped as (Any?) -> Unit)(value)
    }
}
