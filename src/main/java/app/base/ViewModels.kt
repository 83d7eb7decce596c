/*
 * Resolves UsosViewModel subclasses from the hosting activity's ViewModelStore, keyed by arguments
 * and class, so fragments of one activity share matching instances.
 */
package app.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass
import pl.edu.velvaro.mobilny.base.UsosViewModel

fun <T: UsosViewModel<*>> Fragment.obtainViewModel(kClass: KClass<T>, arguments: Bundle): T {
    val viewModelStore = requireActivity().viewModelStore
    val factory = ArgumentsViewModelFactory(arguments)
    val vm = ViewModelProvider(viewModelStore, factory)
    val key = ViewModelLazy.KeyBuilder.buildKey(arguments, kClass)
    // Getting by key lets one class hold separate instances, one per distinct key.
    return vm[key, kClass.java]
}

fun <T: UsosViewModel<*>> obtainViewModelWithoutArgs(fragment: Fragment, itemClass: KClass<T>): T {
    return fragment.obtainViewModel(itemClass, Bundle(0))
}
