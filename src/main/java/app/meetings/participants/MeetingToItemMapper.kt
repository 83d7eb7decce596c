/*
 * Turns a meeting into a generic list item. The localized name is both the title and the only
 * keyword, the id is the description, the meeting travels in the arguments Bundle, and the given
 * section is the header.
 */
package app.meetings.participants

import androidx.core.os.bundleOf
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

class MeetingToItemMapper(val listener: GenericListItemSection) :
        (Meeting) -> GenericListItemContent {
    override fun invoke(meeting: Meeting): GenericListItemContent {
        return GenericListItemContent(
                title = meeting.name.getLangString(),
                description = meeting.id,
                keywords = listOf(meeting.name.getLangString()),
                arguments = bundleOf("EMPLOYEE_MEETINGS_FRAGMENT_MEETING" to meeting),
                header = listener)
    }
}
