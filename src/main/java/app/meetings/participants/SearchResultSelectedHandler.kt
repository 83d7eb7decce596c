/*
 * Handles a chosen search result on the add-participant screen. It stores the user's id as
 * pendingFilterText on the view model, then swaps the result list and search input for the
 * selected person's details and the meeting form.
 */
package app.meetings.participants

import android.os.Bundle
import android.view.View
import app.config.UserModel
import pl.edu.velvaro.mobilny.seldarel.meetings.AddParticipantFragment

class SearchResultSelectedHandler(
        private val fragment: AddParticipantFragment,
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        val selected = bundle.get("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_SELECTED_PARTICIPANT") as UserModel?

        if(selected == null) {
            // An empty selection only clears the stored id and leaves all views unchanged.
            fragment.viewModel.pendingFilterText = null
            return
        }

        fragment.viewModel.pendingFilterText = selected.id
        fragment.binding.apply {
            searchResultsRecyclerView.visibility = View.GONE
            searchEditText.visibility = View.GONE

            selectedPersonDetails.bindUser(selected)

            selectedPersonDetails.visibility = View.VISIBLE
            meetingDetailsDataGroup.visibility = View.VISIBLE
        }
    }
}
