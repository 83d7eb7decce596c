/*
 * Loads one meeting participant's details for the notes screen. The participant and the meeting
 * come from the arguments when the view model is built. loadModel requests details by participant
 * id, then assembles the meeting's term, the participant as a user with study programmes, the
 * meeting's faculty and the first public and private note.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import android.os.Bundle
import app.config.LangDictModel
import app.config.TermModel
import app.config.UserModel
import app.meetings.participants.MeetingParticipantModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.units.UnitModel
import pl.edu.velvaro.mobilny.usosapi.getMeetingParticipant

/**
 * One participant of a meeting date with their study programmes and my notes about them.
 */
class MeetingParticipantViewModel(arguments: Bundle) : UsosViewModel<MeetingParticipantModel>(arguments) {
    /**
     * Both arguments are read and cast at construction, so a missing one fails when the view model
     * is created, before any request.
     */
    private val participant = arguments.get("MEETING_PARTICIPANT_FRAGMENT_PARTICIPANT") as MeetingParticipant
    private val meeting = arguments.get("MEETING_PARTICIPANT_FRAGMENT_MEETING") as Meeting

    override suspend fun loadModel(): MeetingParticipantModel {
        val details = getMeetingParticipant(participant.id)
        // Notes are kept per faculty and term of the meeting.
        val term = meeting.term?.let {
            TermModel(
                id = it.id,
                name = it.name?.let(LangDictModel.Factory::fromLangDict),
                orderKey = it.orderKey?.toLong() ?: 0
            )
        }
        val student = details.user?.let { user ->
            UserModel.create(user).apply { studentProgrammes = user.studentProgrammes ?: emptyList() }
        }
        // A null user in the details leaves student null.
        return MeetingParticipantModel(
            participantUser = participant,
            faculty = UnitModel.Factory.create(meeting.faculty, emptyList()),
            term = term,
            student = student,
            publicNote = details.publicNotes.firstOrNull(),
            privateNote = details.privateNotes.firstOrNull()
        )
    }
}
