/*
 * Builds any ViewModel by reflection, calling its constructor that takes a single Bundle and
 * passing the stored arguments to it.
 */
package app.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ArgumentsViewModelFactory(val arguments: Bundle) : ViewModelProvider.Factory {

    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(Bundle::class.java).newInstance(arguments)
    }

}
