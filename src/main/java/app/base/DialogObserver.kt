/*
 * Forwards every LiveData value, including null, to the callback and discards its result.
 */
package app.base

import androidx.lifecycle.Observer

class DialogObserver(val callback: (Any?) -> Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        callback(value)
    }
}
