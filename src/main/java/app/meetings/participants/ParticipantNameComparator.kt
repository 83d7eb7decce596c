/*
 * Sorts participants by a "last first" name string, taken from the external name fields for
 * external participants and from the linked user otherwise.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant

internal class ParticipantNameComparator : Comparator<MeetingParticipant> {
    override fun compare(p0: MeetingParticipant, p1: MeetingParticipant): Int {
        // A missing user or name part interpolates as the text "null", so such entries sort as if
        // they were literally named that.
        val firstFullName = if (p0.isExternal) "${p0.externalLastName} ${p0.externalFirstName}" else "${p0.user?.lastName} ${p0.user?.firstName}"
        val secondFullName = if (p1.isExternal) "${p1.externalLastName} ${p1.externalFirstName}" else "${p1.user?.lastName} ${p1.user?.firstName}"
        return compareValues(firstFullName, secondFullName)
    }
}
