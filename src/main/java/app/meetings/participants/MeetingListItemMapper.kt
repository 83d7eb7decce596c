/*
 * Maps a meeting to a generic list row. The localized name becomes both the title and the single
 * search keyword, and the id is the description. The meeting itself goes into the row's argument
 * bundle under a fixed key, which readers must match exactly.
 */
package app.meetings.participants

import androidx.core.os.bundleOf
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

class MeetingListItemMapper(
        private val listener: GenericListItemSection?,
) : (Meeting) -> GenericListItemContent {
    override fun invoke(meeting: Meeting) = GenericListItemContent(
            title = meeting.name.getLangString(),
            description = meeting.id,
            keywords = listOf(meeting.name.getLangString()),
            arguments = bundleOf(
                    "EMPLOYEE_MEETINGS_FRAGMENT_MEETING" to meeting
            ),
            header = listener
    )
}
