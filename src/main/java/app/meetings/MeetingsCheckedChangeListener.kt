/*
 * Toggle listener that copies the meetings view model's current model with onlyActive set to the
 * switch state, stores it, then notifies the view model.
 */
package app.meetings

import android.widget.CompoundButton
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsFragment

class MeetingsCheckedChangeListener(val fragment: MeetingsFragment): CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val viewModel = fragment.viewModel
        // Toggles are ignored until a model exists.
        val currentModel = viewModel.mutableModel.value ?: return
        val newModel = currentModel.copy(onlyActive = isChecked)
        viewModel.mutableModel.value = newModel
        viewModel.onModelChanged(newModel)
    }
}
