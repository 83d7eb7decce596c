package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import pl.edu.velvaro.mobilny.entities.cards.MCard
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.entities.tt.ClassgroupDate
import util.filterNotNullValues

suspend fun getGroupMeetingDates(courseUnitId: String, groupNumber: String): List<ClassgroupDate> {
    val params = HashMap<String, String>()
    params["unit_id"] = courseUnitId
    params["group_number"] = groupNumber
    // The fields value lists names separated by "|", the same separator used by the other requests
    // in this file.
    params["fields"] = "start_time|end_time|building_name|building_id|room_number"

    return asyncApiCall(GroupMeetingDatesCall, params)
}

suspend fun getLatestGrade(): List<Grade> {
    val params = HashMap<String, String>()
    // Brackets select subfields of a nested object, here the id and course of exam_report.
    params["fields"] = "value_symbol|exam_report[id|course]|date_modified"

    return asyncApiCall(GetLatestGradeRef, params)
}

suspend fun getLecturerTestsList(
        fields: List<String> = listOf("course_edition[course|term]", "is_limited_to_groups",
        "class_groups[number|course_unit_id]", "root[id|name|description]")
): List<CourseTest> {
    // active_terms_only is always sent as "false", so tests from past terms come back too; the
    // field names are joined with "|" into one value.
    val params = mapOf("active_terms_only" to "false", "fields" to TextUtils.join("|", fields))

    return asyncApiCall(GetLecturerTestsListRef, params)
}

suspend fun getMCard(): MCard {
    // No parameters are sent; the call relies on the API's default fields for the card.
    return asyncApiCall(GetMCardReference, emptyMap())
}

suspend fun getMeeting(meetingId: String): Meeting {
    val params = mapOf("meeting_id" to meetingId)

    val selector = with(Meeting.Selector) {
        id + name + comment + faculty("id","name") + term("id","name") + open + state +
                substantiationChoiceMode + lecturer("id") + autoAccept
    }

    return asyncApiCall(GetMeetingReference, params, selector = selector)
}

/**
 * Sends the meeting-date query for one lecturer; when startDate is null the "start" key is
 * dropped, so the request carries only lecturer_id and days, which defaults to 7.
 */
suspend fun getMeetingCalendarTimetable(lecturerId: String, startDate: String? = null, days: Int = 7): List<MeetingDate> {
    // entries without a value are left out of the request
    val params = filterNotNullValues(mapOf("lecturer_id" to lecturerId, "start" to startDate, "days" to days.toString()))

    val selector = with(MeetingDate.Selector) {
        id + comment + startTime + endTime + registrationStartTime + registrationEndTime + seatsLimit +
                reserveSeatsLimit + room("id","number","building[id|name|location]") + acceptedParticipantsCount + waitingParticipantsCount +
                meeting.compile(with(meeting.selectable) {
                    id + name + comment + faculty("id") + term("id") + open + autoAccept + state +
                            substantiationChoiceMode + groups("course_name","course_id","class_type","group_number")
                })
    }

    return asyncApiCall(GetMeetingCalendarTimetableHandler, params, selector = selector)
}

suspend fun getMeetingParticipant(participantId: String): MeetingParticipant {
    val params = mapOf("participant_id" to participantId)

    val selector = with(MeetingParticipant.Selector) {
        // Nested selectors are built inside their own selectable scope and compiled into a single
        // field, so notes only ask for their id and text.
        id + publicNotes.compile(with(publicNotes.selectable) {
            publicNote + id
        }) + privateNotes.compile(with(privateNotes.selectable) {
            privateNote + id
        }) + user("id","student_programmes[programme[name|faculty[id|logo_urls[50x50]]]]", "student_status", "student_number")
    }

    return asyncApiCall(GetMeetingParticipantRef, params, selector = selector)
}

suspend fun getMeetingParticipants(meetingDateId: String): List<MeetingParticipant> {
    val params = mapOf("meeting_date_id" to meetingDateId)

    val selector = with(MeetingParticipant.Selector) {
        // Both user and external contact fields are requested because a participant may be
        // external; isExternal tells which set applies.
        id + isExternal + user("id", "first_name", "last_name", "titles", "student_status", "sex", "photo_urls[50x50]",
                "student_number") + externalFirstName + externalLastName +  externalEmail + externalContact + status + lecturerActions +
                substantiation.compile(substantiation.selectable.defaultFields) +
                rejectionSubstantiation.compile(rejectionSubstantiation.selectable.defaultFields) +
                substantiationMessage + rejectionSubstantiationMessage
    }

    return asyncApiCall(GetMeetingParticipantsRef, params, selector = selector)
}
