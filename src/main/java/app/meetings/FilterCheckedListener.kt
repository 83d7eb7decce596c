/*
 * Turns a filter switch change into a new MeetingDatesModel: checked clears showSingleDate and
 * unchecked sets it. The copy is then stored in the view model's mutableModel and passed to
 * updateModel.
 */
package app.meetings

import android.widget.CompoundButton
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesViewModel

class FilterCheckedListener(
    private val fragment: MeetingDatesFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val viewModel = fragment.viewModel as MeetingDatesViewModel
        val showSingleDate = !isChecked
        // Nothing happens while the view model has no model yet.
        val currentModel = viewModel.mutableModel.value ?: return
        val updatedModel = (currentModel as MeetingDatesModel).copy(showSingleDate = showSingleDate)
        viewModel.mutableModel.value = updatedModel
        viewModel.updateModel(updatedModel)
    }
}
