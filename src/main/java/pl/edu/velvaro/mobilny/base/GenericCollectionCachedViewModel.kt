package pl.edu.velvaro.mobilny.base

import android.os.Bundle

import app.base.CacheStorage
import app.base.Timestamped
import app.base.TimestampedMap

import kotlin.reflect.KClass

/**
 * [UsosViewModel] which keeps its model in a collection of type [C] stored by [CacheStorage],
 * under the key returned by [modelKey].
 */
abstract class GenericCollectionCachedViewModel<K, M : Timestamped, C : TimestampedMap<K, M>>(
        arguments: Bundle,
        private val cacheClass: KClass<C>
) : UsosViewModel<M>(arguments) {

    abstract fun modelKey(): K

    final override val isCacheEnabled = true

    final override fun loadCached(): M? =
            CacheStorage.readFile<C>(cacheFileName())?.get(modelKey())

    /**
     * Read-modify-write of the whole collection: other keys already stored in the cache file are
     * kept.
     */
    final override fun saveToCache(model: M) {
        val collection: TimestampedMap<K, M> =
                CacheStorage.readFile(cacheFileName()) ?: cacheClass.java.newInstance()
        collection[modelKey()] = model
        CacheStorage.writeFile(collection, cacheFileName())
    }

}
