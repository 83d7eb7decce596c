package util

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * A job that was not started (null) as one that is already done with null, so it can be awaited
 * like the others.
 */
fun <T> Deferred<T>?.lazyIfNull(): Deferred<T?> = this ?: CompletableDeferred<T?>(value = null)

/**
 * The same for a list: a job that was not started gives an empty list.
 */
fun <T> deferredOrEmpty(deferred: Deferred<List<T>>?): Deferred<List<T>> = deferred ?: CompletableDeferred(emptyList())
