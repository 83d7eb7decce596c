/*
 * Passes each observed value, null included, straight to the callback; the callback's return value
 * is dropped.
 */
package app.base

import androidx.lifecycle.Observer

class FragmentObserver(val callback: (Any?) -> Any?) : Observer<Any?> {

    override fun onChanged(value : Any?) {

        callback(value)
    }
}
