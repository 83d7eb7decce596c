/*
 * Sets the faculty id by copying the view model's current RegistrationsModel with the given id,
 * storing the copy and passing it to onModelChanged.
 */
package app.courses.registration

import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.registrations.courses.RegistrationsViewModel

class SwitchFacultyFunction(private val receiver: UsosViewModel<*>) : (Int) -> Unit {
        override fun invoke(p1: Int) {
            val model = receiver as RegistrationsViewModel
            val mutableModel = model.mutableModel
            // The call does nothing until a model value exists, and the cast above throws unless
            // the receiver is a RegistrationsViewModel.
            val value = mutableModel.value ?: return
            val newModel = (value as RegistrationsModel).copy(
                currentFacultyId = p1
            )
            mutableModel.value = newModel
            model.onModelChanged(newModel)
        }
    }
