/*
 * Holds the state for searching users to add as participants of a meeting. The meeting date and
 * optional substantiations come from the arguments bundle. Assigning filterText a new value calls
 * load(), and loadModel combines the user search results with that date and those substantiations.
 * The status and substantiation fields keep what the dialog has chosen.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import android.os.Bundle
import app.base.AppLanguage.getLanguageCode
import app.meetings.participants.UsosParticipantsSearchModel
import app.config.UserModel
import kotlin.properties.Delegates
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.meetings.Status
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation
import pl.edu.velvaro.mobilny.usosapi.searchUsers

class AddParticipantViewModel(arguments: Bundle) : UsosViewModel<UsosParticipantsSearchModel>(arguments) {
    /**
     * A missing key yields null here, which loadModel turns into an empty list.
     */
    val substantiations = arguments.get("SUBSTANTIATIONS") as List<Substantiation>?

    val meetingDate = arguments.get("MEETING_DATE") as MeetingDate

    var pendingFilterText: String? = null

    // Reloads the search results whenever the filter text changes
    var filterText by Delegates.observable("") { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // Assigning the same text again, for example "ab" after "ab", does not reload.
            load()
        }
    }

    /**
     * Both stay null until chosen in the dialog.
     */
    var status: Status? = null
    var substantiation: Substantiation? = null

    override suspend fun loadModel(): UsosParticipantsSearchModel {
        // Text that is empty or only whitespace skips the search, giving an empty user list and
        // nextPage false.
        val usersSearchModel = if (filterText.isBlank()) {
            null
        } else {
            // Requests the first page only: up to 10 users from offset 0, with just the fields
            // listed.
            searchUsers(
                    getLanguageCode(),
                    filterText,
                    "all",
                    10,
                    0,
                    listOf("id",
                            "first_name",
                            "last_name",
                            "email",
                            "sex",
                            "photo_urls[50x50]",
                            "staff_status",
                            "titles",
                            "student_number",
                            "student_status"
                    )
            )
        }

        val substantiations = substantiations ?: emptyList()

        return UsosParticipantsSearchModel(meetingDate,
                usersSearchModel?.items?.mapNotNull { it.user?.let { user -> UserModel.create(user) } } ?: emptyList(),
                usersSearchModel?.nextPage ?: false,
                substantiations)
    }
}
