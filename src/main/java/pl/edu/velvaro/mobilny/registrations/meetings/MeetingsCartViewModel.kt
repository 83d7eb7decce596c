/*
 * Fetches the meetings cart and builds the model the screen starts with: the fetched entries,
 * their distinct terms, the UPCOMING filter and the load time.
 */
package pl.edu.velvaro.mobilny.registrations.meetings

import android.os.Bundle
import app.meetings.MeetingsCartModel
import app.meetings.MeetingsFilter
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getMeetingsCart

class MeetingsCartViewModel(arguments: Bundle) : UsosViewModel<MeetingsCartModel>(arguments) {
    override suspend fun loadModel(): MeetingsCartModel {
        val data = getMeetingsCart()
        // Entries without a term are dropped, and terms are deduplicated by id keeping the first
        // seen, e.g. ids A, B, A give A, B.
        val allTerms = data.mapNotNull { it.meetingDate.meeting.term }.distinctBy { it.id }
        return MeetingsCartModel(data, allTerms, MeetingsFilter.UPCOMING, System.currentTimeMillis())
    }
}
