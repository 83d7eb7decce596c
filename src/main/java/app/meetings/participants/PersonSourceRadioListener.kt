/*
 * Switches the add-participant form between two modes when a radio button is checked: finding a
 * person from USOS, or entering details for a person not from USOS.
 */
package app.meetings.participants

import android.view.View
import android.widget.RadioGroup
import pl.edu.velvaro.mobilny.seldarel.meetings.AddParticipantFragment
import pl.poznan.ue.mobilny.R

class PersonSourceRadioListener(val fragment: AddParticipantFragment) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any other checked id leaves every view's visibility as it was.
        when (checkedId) {
            // This branch does not touch the search results, the progress bar or the no-results
            // message.
            R.id.radioPersonFromUsos -> fragment.binding.run {
                meetingDetailsDataGroup.visibility = View.GONE
                personNotFromUsosGroup.visibility = View.GONE
                findPersonFromUsosContainer.visibility = View.VISIBLE
            }
            // Also hides the search results, progress bar and no-results message, so nothing from
            // an earlier search stays on screen.
            R.id.radioPersonNotFromUsos -> fragment.binding.run {
                meetingDetailsDataGroup.visibility = View.VISIBLE
                personNotFromUsosGroup.visibility = View.VISIBLE
                findPersonFromUsosContainer.visibility = View.GONE
                searchResultsRecyclerView.visibility = View.GONE
                progressBar.visibility = View.GONE
                noParticipantsFoundTextView.visibility = View.GONE
            }
        }
    }
}
