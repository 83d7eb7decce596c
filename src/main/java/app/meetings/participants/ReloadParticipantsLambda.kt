/*
 * A function object that makes the fragment reload when invoked, for callers that expect () ->
 * Unit.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment

class ReloadParticipantsLambda(private val fragment: MeetingParticipantsFragment) : () -> Unit {
    override fun invoke() {
        fragment.reload()
    }
}
