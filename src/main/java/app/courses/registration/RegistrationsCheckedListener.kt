/*
 * Reacts to a checked-state change by copying the fragment view model's current RegistrationsModel
 * with hideClosedRounds set to the new state, then storing the copy and passing it to
 * onModelChanged.
 */
package app.courses.registration

import android.widget.CompoundButton
import pl.edu.velvaro.mobilny.registrations.courses.RegistrationsFragment

class RegistrationsCheckedListener(val fragment: RegistrationsFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val model = fragment.viewModel
        val mutableModel = model.mutableModel
        // Nothing happens until a model value exists.
        val value = mutableModel.value ?: return
        val newModel = (value as RegistrationsModel).copy(hideClosedRounds = isChecked)
        mutableModel.value = newModel
        model.onModelChanged(newModel)
    }
}
