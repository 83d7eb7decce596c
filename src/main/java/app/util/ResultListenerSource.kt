/*
 * Functional interface for sources that deliver a result of type T to a registered callback.
 */
package app.util

import kotlin.Unit

fun interface ResultListenerSource<T> {
    fun setOnResultListener(listener: (T) -> Unit)
}
