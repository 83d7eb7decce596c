/*
 * A serializable mutable map of Timestamped values, delegating every map operation to a HashMap by
 * default.
 */
package app.base

import java.io.Serializable

abstract class TimestampedMap<K, V : Timestamped>(
        private val map: MutableMap<K, V> = HashMap()
) : MutableMap<K, V> by map, Serializable
