/*
 * Lazily obtains a ViewModel from a ViewModelStore, keyed by class and arguments so that different
 * arguments get separate instances in one store. The first read of value gathers the arguments,
 * factory and store, builds the key, and asks ViewModelProvider. The provider returns an existing
 * model for that key or creates one through the factory. Later reads return the cached instance
 * without calling the producers again.
 */
package app.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass

class ViewModelLazy<VM: ViewModel>(
        private val viewModelClass: KClass<VM>,
        private val storeProducer: () -> ViewModelStore,
        private val argumentsSource: () -> Bundle,
        private val factoryProducer: (Bundle) -> ArgumentsViewModelFactory
) : Lazy<VM> {
    object KeyBuilder {

        @JvmStatic
        fun buildKey(arguments: Bundle, kClass: KClass<*>) : String {
            // Arguments are sorted by key so equal bundles give equal keys
            val pairs = arguments.keySet().sorted().map { key ->
                key to (arguments.get(key)?.toString() ?: "")
            }
            // For example, arguments b=2 and a=1 on class x.Foo give "UsosModel:x.Foo:(a, 1), (b,
            // 2)"; a null value becomes "(a, )". Classes without a qualified name, such as
            // anonymous ones, throw here.
            return "UsosModel:${kClass.qualifiedName!!}:${pairs.joinToString()}"
        }
    }

    /**
     * Filled on the first read of value; isInitialized reports whether that has happened.
     */
    private var cached: VM? = null

    override val value: VM
        get() {
            var viewModel = cached
            if (viewModel == null) {
                val arguments = argumentsSource()
                val factory = factoryProducer(arguments)
                val store = storeProducer()
                val key = KeyBuilder.buildKey(arguments, viewModelClass)
                viewModel = ViewModelProvider(store, factory).get(key, viewModelClass.java)
                cached = viewModel
            }
            return viewModel
        }

    override fun isInitialized() = cached != null
}
