/*
 * Base for view models that load one model object through the suspending loadModel(), with an
 * optional file cache. load() or loadModel(liveData) first reads the cache when isCacheEnabled is
 * true and posts a cached copy that has not expired. Otherwise it fetches in viewModelScope,
 * stamps the model with the current time, caches it and posts it, and failures go to error.
 * updateModel and invalidateCache work on the same data LiveData and cacheKey.
 */
package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.CacheStorage
import app.base.Timestamped
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import java.util.Date
import kotlin.coroutines.CoroutineContext

/**
 * UsosViewModel is a [ViewModel] that provides an easy way to load a single object from API, plus caching,
 * error handling and such goodies.
 */
abstract class UsosViewModel<M : Timestamped>(val arguments: Bundle) : ViewModel(), CoroutineScope {

    /**
     * Coroutines that subclasses start with launch run in viewModelScope's context, so they are
     * cancelled when the ViewModel is cleared.
     */
    final override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    /**
     * 5 minutes: 5 * 60 * 1000 = 300000 ms.
     */
    private val defaultCacheTimeoutMs = 5 * 60 * 1000L

    val data = MutableLiveData<M>()
    val backgroundResults = MutableLiveData<Any>()
    val error = MutableLiveData<Exception?>()
    val fatalError = MutableLiveData<Exception?>()

    val modelLiveData: MutableLiveData<M>
        get() = data

    val mutableModel: MutableLiveData<M>
        get() = data

    open val cacheTimeoutMs: Long
        get() = defaultCacheTimeoutMs

    open val cacheKey: String
        get() = this::class.qualifiedName ?: ""

    open val isCacheEnabled: Boolean
        get() = false

    @Throws(IllegalAccessException::class, InstantiationException::class)
    abstract suspend fun loadModel(): M

    /**
     * Returns `true` if the cached model is expired. Cached models
     * are used only if not expired.
     */
    open fun isExpired(model: M): Boolean {
        // With the default timeout, a model stamped 301000 ms ago gives 301000 > 300000 and counts
        // as expired, while one stamped exactly 300000 ms ago is still used.
        return Date().time - model.lastUpdateTimestampMs > cacheTimeoutMs
    }

    open fun getCachedModel(): M? {
        // The stored object is cast to M without a type check.
        @Suppress("UNCHECKED_CAST")
        return CacheStorage.readFile(cacheKey) as M?
    }

    fun load() {
        loadModel(data)
    }

    fun loadModel(liveData: MutableLiveData<M>) {
        // With caching off, cache stays null, so every call goes to the API.
        val cache = when {
            isCacheEnabled -> getCachedModel()
            else -> null
        }

        when {
            cache == null || isExpired(cache) -> {
                // If the API is disabled and no fresh cache exists, nothing is posted and error
                // keeps its old value.
                if (!UsosApi.isApiDisabled()) {
                    viewModelScope.launch {
                        try {
                            val m = loadModel()
                            // The stamp is set before caching, so isExpired later measures age
                            // from this fetch.
                            m.lastUpdateTimestampMs = Date().time

                            if (isCacheEnabled) {
                                cacheModel(m)
                            }

                            liveData.postValue(m)
                            // A successful load clears any earlier error.
                            error.postValue(null)
                        } catch (e: Exception) {
                            error.postValue(e)
                            Log.e(CoroutineScope::class.qualifiedName ?: "Mobile USOS", e.message, e)
                        }
                    }
                }
            }
            else -> liveData.postValue(cache)
        }
    }

    fun invalidateCache() {
        CacheStorage.deleteFile(cacheKey)
        // With the file deleted, the default getCachedModel finds nothing, so this reload goes to
        // the API.
        loadModel(data)
    }

    /**
     * Runs task in viewModelScope. Success posts null to error, which clears it, and a thrown
     * Exception is posted there instead.
     */
    fun launchTask(task: suspend () -> Unit) {
        viewModelScope.launch {
            val e: Exception? = try {
                task()
                null
            } catch (e: Throwable) {
                e as? Exception
            }
            error.postValue(e)
        }
    }

    open fun cacheModel(model: M) {
        CacheStorage.writeFile(model, cacheKey)
    }

    fun updateModel(
        block: M.() -> Unit,
        setValue: Boolean
    ) {
        // If no model has been loaded yet, block is not run and nothing is cached.
        val m = data.value ?: return
        block(m)

        if (isCacheEnabled) {
            cacheModel(m)
        }

        if (setValue) {
            // data.value is assigned directly, so this call must run on the main thread. With
            // setValue false the change is cached, but observers are not notified.
            data.value = m
        }
    }


}
