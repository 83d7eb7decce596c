/*
 * Map helpers whose results keep the source's iteration order.
 */
package util

/**
 * A copy that keeps the entries in the order they were written.
 */
fun <K, V> Map<K, V>.toLinkedHashMap(): LinkedHashMap<K, V> = LinkedHashMap(this)

/**
 * Leaves out the entries whose value is null, e.g. an optional request parameter that was not given.
 */
fun <K, V : Any> filterNotNullValues(map: Map<K, V?>): Map<K, V> {
    // LinkedHashMap keeps the input's order; e.g. a=1, b=null, c=3 gives a=1, c=3.
    val result = LinkedHashMap<K, V>()
    for ((key, value) in map) if (value != null) result[key] = value
    return result
}
