/*
 * Turns a meeting into a generic list row titled with its localized name, with the meeting ID as
 * the description. The bundle carries the meeting and the parent model's course under two fixed
 * keys.
 */
package app.meetings

import androidx.core.os.bundleOf
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

class MeetingToItemMapper(
    val parent: CourseMeetingsModel
) : (Meeting) -> GenericListItem {
    override fun invoke(meeting: Meeting): GenericListItem {
        return GenericListItemContent(
            title = meeting.name.getLangString(),
            description = meeting.id,
            arguments = bundleOf(
                "MEETING_FRAGMENT_MEETING_ITEM"
                        to meeting,
                "MEETING_FRAGMENT_COURSE" to parent.course
            )
        )
    }
}
