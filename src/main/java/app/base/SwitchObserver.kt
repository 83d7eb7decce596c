package app.base

import androidx.lifecycle.Observer

class SwitchObserver(val type: Int, val callback: (Any?) -> Any?) : Observer<Any?> {

    /**
     * Type has no effect on what is forwarded.
     */
    override fun onChanged(value: Any?) {
        // Both sources forward the observed value unchanged
        when (type) {
            0 -> callback(value)
            else -> callback(value)
        }
    }

}
