package pl.edu.velvaro.mobilny.base

import android.os.Bundle

import app.base.CacheStorage
import app.base.Timestamped
import app.base.TimestampedMap

import kotlin.reflect.KClass

/**
 * [UsosViewModel] which keeps its model in a collection of type [C] stored by [CacheStorage],
 * under the key returned by [key].
 */
abstract class GenericCollectionCachedViewModel<M : Timestamped, C : TimestampedMap<*, M>>(
        arguments: Bundle,
        private val cacheClass: KClass<C>
) : UsosViewModel<M>(arguments) {

    abstract val key: Any

    final override val isCacheEnabled = true

    private fun cacheFileName(): String = cacheClass.qualifiedName ?: ""

    // The collection's file: invalidateCache drops it (with the other keys' models) and loads from the network.
    override val cacheKey: String
        get() = cacheFileName()

    @Suppress("UNCHECKED_CAST")
    final override fun getCachedModel(): M? =
            (CacheStorage.readFile(cacheFileName()) as Map<Any, M>?)?.get(key)

    /**
     * Read-modify-write of the whole collection: other keys already stored in the cache file are
     * kept.
     */
    @Suppress("UNCHECKED_CAST")
    final override fun cacheModel(model: M) {
        val collection = (CacheStorage.readFile(cacheFileName()) ?: cacheClass.java.newInstance()) as MutableMap<Any, M>
        collection[key] = model
        CacheStorage.writeFile(collection, cacheFileName())
    }

}
