package pl.edu.velvaro.mobilny.registrations.meetings

import android.os.Bundle
import kotlinx.coroutines.a_2
import meetings.FilterState
import meetings.MeetingFilter
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getMeetingsCart

class MeetingsCartViewModel(arguments: Bundle) : UsosViewModel<FilterState>(arguments) {
    /**
     * This screen is not refreshed automatically; data loads again only when asked.
     */
    override fun isAutoRefresh(): Boolean {
        return false
    }

    override suspend fun loadData(): FilterState {
        val data = getMeetingsCart()
        // Terms are collected only from meetings that have one, and a term shared by several
        // meetings appears once, keyed by its id.
        val allTerms = data.mapNotNull { it.meetingDate.meeting.term }.distinctBy { it.id }
        // The initial filter shows upcoming meetings.
        return FilterState(data, allTerms, MeetingFilter.UPCOMING, a_2.a())
    }
}
