/*
 * Provides a GoogleMap for tests, built entirely from dynamic proxies. The map's delegate answers
 * only addMarker: each call builds a marker proxy that keeps its own visibility, and the marker is
 * recorded together with its options. Tests then find markers by position or read which ones are
 * visible. The init block hands proxies to CameraUpdateFactory and BitmapDescriptorFactory through
 * their zza methods when the host is constructed, after the map itself is built.
 */
package pl.edu.velvaro.mobilny.services

import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.maps.zzah
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.lang.reflect.Proxy

/**
 * What Play services hands a map callback: Google Maps draws nothing under Robolectric and never calls back, so
 * this is a GoogleMap over the Maps SDK's own delegate interface that keeps the markers added to it.
 */
class GoogleMapHost {
    /**
     * Markers are kept in the order they were added. The options are kept as well, because a
     * marker's position is read back from them.
     */
    val markers = mutableListOf<Pair<Marker, MarkerOptions>>()

    /**
     * Every map method other than addMarker gets null, which delegate then turns into the default
     * for the method's return type.
     */
    val map = GoogleMap(delegate<IGoogleMapDelegate> { name, args ->
        if (name != "addMarker") return@delegate null
        // Position comes from these options. Visibility starts from options.isVisible and
        // afterwards changes only through the marker proxy.
        val options = args[0] as MarkerOptions
        // The proxy's handler refers to the very marker it builds, so the variable must exist
        // before the proxy is created.
        lateinit var marker: zzah
        var visible = options.isVisible
        // The handler answers by method name. zzE compares its argument's identity with this
        // marker, zzg returns the marker's identity hash, and zzj returns the options' position.
        // zzB stores a visibility flag and zzI reads it back. Every other method falls through to
        // defaults.
        marker = delegate { method, other ->
            when (method) {
                "zzE" -> other[0] === marker
                "zzg" -> System.identityHashCode(marker)
                "zzj" -> options.position
                "zzB" -> { visible = other[0] as Boolean; Unit }
                "zzI" -> visible
                else -> null
            }
        }
        // Marker wraps the proxy, so the public Marker API reads and writes the values kept here.
        markers += Marker(marker) to options
        // The proxy is what addMarker returns to the map.
        marker
    })

    init {
        // Every method of each factory's delegate returns a proxy IObjectWrapper whose own methods
        // all answer null.
        CameraUpdateFactory.zza(delegate<ICameraUpdateFactoryDelegate> { _, _ -> delegate<IObjectWrapper> { _, _ -> null } })
        BitmapDescriptorFactory.zza(delegate<zzi> { _, _ -> delegate<IObjectWrapper> { _, _ -> null } })
    }

    /** The marker added at [latitude], [longitude] (the API's coordinates are floats). */
    fun markerAt(latitude: Double, longitude: Double): Marker = markers.single { (_, options) ->
        Math.abs(options.position.latitude - latitude) < 1e-5 && Math.abs(options.position.longitude - longitude) < 1e-5
    }.first

    /** The markers shown (not hidden by a filter), by latitude. */
    fun visibleLatitudes(): List<Double> = markers.filter { it.first.isVisible }.map { Math.round(it.second.position.latitude * 100) / 100.0 }

    private companion object {
        /** A delegate of the SDK's interface [T] that answers [answers] by method name, else the type's default. */
        inline fun <reified T> delegate(crossinline answers: (String, Array<Any?>) -> Any?): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
                val arguments = args ?: emptyArray()
                // equals, hashCode and toString are answered by identity and never reach answers,
                // so proxies behave consistently in collections and comparisons.
                when (method.name) {
                    "equals" -> proxy === arguments[0]
                    "hashCode" -> System.identityHashCode(proxy)
                    "toString" -> T::class.java.simpleName
                    else -> answers(method.name, arguments) ?: when (method.returnType) {
                        // A proxy may not return null for a primitive return type, because
                        // unboxing would throw NullPointerException. So boolean, int and float
                        // methods get false, 0 and 0f, and every other type gets null.
                        java.lang.Boolean.TYPE -> false
                        Integer.TYPE -> 0
                        java.lang.Float.TYPE -> 0f
                        else -> null
                    }
                }
            } as T
    }
}
