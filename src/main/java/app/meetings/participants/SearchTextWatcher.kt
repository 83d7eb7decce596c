package app.meetings.participants

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import pl.edu.velvaro.mobilny.seldarel.meetings.AddParticipantFragment

class SearchTextWatcher(val fragment: AddParticipantFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) = Unit

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

    /**
     * The progress bar is shown here but never hidden in this class; hiding it happens elsewhere.
     */
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // A search is only started once more than two characters are typed.
        if (sequence.toString().length > 2) {
            fragment.binding.progressBar.visibility = View.VISIBLE
            fragment.viewModel.filterText = sequence.toString()
        } else {
            // Short input clears results but leaves the previous filterText in the view model
            // unchanged.
            fragment.binding.searchResultsRecyclerView.adapter = null
        }
    }
}
