/*
 * When the search field gains focus, shows the results list and hides the meeting details group;
 * losing focus changes nothing.
 */
package app.meetings.participants

import android.view.View
import pl.edu.velvaro.mobilny.seldarel.meetings.AddParticipantFragment

class SearchFocusListener(val fragment: AddParticipantFragment) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            fragment.binding.run {
                searchResultsRecyclerView.visibility = View.VISIBLE
                meetingDetailsDataGroup.visibility = View.GONE
            }
        }
    }
}
