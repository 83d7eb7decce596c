/*
 * Loads the participant screen's data for one meeting date. The meeting and the date come from the
 * fragment arguments. loadModel runs three API requests concurrently and combines their results
 * with a converted term and faculty into a single MeetingParticipantsModel.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import android.os.Bundle
import app.config.LangDictModel
import app.config.TermModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.meetings.ListType
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.units.UnitModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getMeetingParticipants
import pl.edu.velvaro.mobilny.usosapi.getMeetingRejectionSubstantiations
import pl.edu.velvaro.mobilny.usosapi.getMeetingsSubstantiations
import app.meetings.participants.MeetingParticipantsModel

class MeetingParticipantsViewModel(arguments: Bundle) :
    UsosViewModel<MeetingParticipantsModel>(arguments) {
    /**
     * Both arguments are read with non-null casts. A missing or differently typed entry therefore
     * throws when the view model is constructed, not later during loading.
     */
    val meetingDate: MeetingDate = arguments.get("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_MEETING_DATE") as MeetingDate
    val meeting: Meeting = arguments.get("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_MEETING") as Meeting
    override val isCacheEnabled = false
    override suspend fun loadModel(): MeetingParticipantsModel {
        // The three requests start together and are awaited afterwards, so the total time is
        // roughly that of the slowest one. An exception from any of them surfaces at its await and
        // aborts the whole load.
        val participantsDeferred = async { getMeetingParticipants(meetingDate.id) }
        // Copied into a local val so the null checks below can smart-cast it inside the async
        // lambdas. When it is null, both faculty lists are empty and neither faculty request is
        // made.
        val facultyId = meeting.faculty.id
        val rejectionsDeferred = async {
            if (facultyId == null) emptyList() else getMeetingRejectionSubstantiations(facultyId)
        }
        val substantiationsDeferred = async {
            if (facultyId == null) emptyList() else getMeetingsSubstantiations(facultyId)
        }
        val participants = participantsDeferred.await()
        val rejections = rejectionsDeferred.await()
        val substantiations = substantiationsDeferred.await()
        val unitModel = UnitModel.Factory.create(meeting.faculty, emptyList())
        // A meeting without a term yields a null term. A term whose order key is null gets 0, so
        // orderKey null becomes 0L.
        val termModel = meeting.term?.let {
            TermModel(
                id = it.id,
                name = it.name?.let(LangDictModel.Factory::fromLangDict),
                orderKey = it.orderKey?.toLong() ?: 0
            )
        }
        // The timestamp is taken after all three awaits, so it records when loading finished. The
        // list filter always starts at ListType.MAIN.
        return MeetingParticipantsModel(
            meetingDate = meetingDate,
            meeting = meeting,
            term = termModel,
            filter = ListType.MAIN,
            participantUsers = participants,
            lastUpdateTimestampMs = System.currentTimeMillis(),
            rejectionSubstantiations = rejections,
            meetingSubstantiations = substantiations,
            faculty = unitModel
        )
    }
}
