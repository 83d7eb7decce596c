package app.meetings.participants

import androidx.core.os.bundleOf
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

class MeetingToItemMapper(val listener: GenericListItemSection) :
        (Meeting) -> GenericListItemContent {
    /**
     * The localized name fills both the name and the first row, so both change together.
     */
    override fun invoke(meeting: Meeting): GenericListItemContent {
        return GenericListItemContent(
                name = meeting.name.getLangString(),
                id = meeting.id,
                firstRowData = listOf(meeting.name.getLangString()),
                dataBundle = bundleOf("EMPLOYEE_MEETINGS_FRAGMENT_MEETING" to meeting),
                listener = listener)
    }
}
