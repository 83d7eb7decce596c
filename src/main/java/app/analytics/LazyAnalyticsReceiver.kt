/*
 * Keeps a receiver that starts as a Lazy built from the initializer and is replaced by whatever
 * registerReceiver passes in, while setLazyValue unwraps the Lazy and writes through the property
 * it yields.
 */
package app.analytics

import android.util.Log

import breadcrumbs.ReceiverRegistrar

import kotlin.collections.unsigned.a_2
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

class LazyAnalyticsReceiver(initializer: () -> Any?) : ReceiverRegistrar {
    var receiver: Any = lazy(initializer)

    override fun registerReceiver(receiver: a_2) {
        this.receiver = receiver
        // The debug line is written only when debug logging is enabled for that tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * The property argument is not read, and the first call runs the initializer, whose result
     * must be a KMutableProperty0<Boolean?>.
     */
    fun setLazyValue(property: KProperty<*>, value: Boolean?) {
        ((receiver as Lazy<*>).value as KMutableProperty0<Boolean?>).set(value)
    }

}
