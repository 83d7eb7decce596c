/*
 * Builds property delegates that resolve their target property reference only on first read or
 * write, then forward every later get and set to that same property.
 */
package app.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

/**
 * Delegates that reach their target property only on first use, for views whose children exist
 * only after their init block has run.
 */
object LazyFactory {
    fun <V> create(initializer: () -> KMutableProperty0<V>): ReadWriteProperty<Any?, V> =
        object : ReadWriteProperty<Any?, V> {
            // Synchronized lazy, so the initializer runs at most once per delegate and only when
            // the property is first touched.
            private val target by lazy(initializer)

            override fun getValue(thisRef: Any?, property: KProperty<*>): V = target.get()

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) = target.set(value)
        }
}
