package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import pl.edu.velvaro.mobilny.entities.exams.Exam
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport

suspend fun getDiplomaExamReport(
    reportId: String,
    fields: List<String> = listOf("id", "name", "status", "theses[id|type|titles]")
): DiplomaExamReport {
    return asyncApiCall(
        GetDiplomaExamReportRef,
        mapOf(
            "report_id" to reportId,
            "fields" to TextUtils.join("|", fields)
        )
    )
}

suspend fun getEmployeeMeetingDates(meetingId: String): List<MeetingDate> {
    return asyncApiCall(
        GetEmployeeMeetingDatesRef,
        mapOf("meeting_id" to meetingId),
        with(MeetingDate.Selector) {
            // Fields are combined with the selector's plus operators. For room, only the listed
            // subfields are requested, and building is nested with the same pipe syntax.
            id + comment + startTime + endTime + registrationStartTime + registrationEndTime + seatsLimit +
                reserveSeatsLimit + room("id", "number", "building[id|name|location]") +
                acceptedParticipantsCount + waitingParticipantsCount
        }
    )
}

suspend fun getEmployeeMeetings(): List<Meeting> {
    return asyncApiCall(
        GetEmployeeMeetingsRef,
        emptyMap(),
        with(Meeting.Selector) {
            id + name + comment + open + state + substantiationChoiceMode + soonestDatetime + lecturer("id") +
                faculty("id", "name") + term("id", "name", "order_key") +
                groups("course_name", "class_type", "group_number")
        }
    )
}

suspend fun getExam(id: String, fields: List<String>): ExamReport {
    return asyncApiCall(
        GetExamRef,
        hashMapOf(
            "id" to id,
            "fields" to TextUtils.join("|", fields)
        )
    )
}

suspend fun getExamineeExams(
    userId: String,
    fields: List<String>? = null
): List<ExamReport> {
    return asyncApiCall(
        GetExamineeExamsRef,
        HashMap<String, String>().apply {
            put("user_id", userId)
            // With fields null, the "fields" key is left out, so the server picks the returned
            // fields. An empty list is different: it sends an empty "fields" value.
            fields?.let { put("fields", TextUtils.join("|", it)) }
        }
    )
}

suspend fun getExamineeTestsList(
    userId: String,
    fields: List<String> = listOf(
        "course_edition[course|term]", "is_limited_to_groups", "class_groups[number|course_unit_id]",
        "root[id|name|description]"
    )
): List<CourseTest> {
    return asyncApiCall(
        GetExamineeTestsListRef,
        mapOf("student_id" to userId, "fields" to TextUtils.join("|", fields))
    )
}

suspend fun getExamrep(id: String, fields: List<String>): ExamReport {
    return asyncApiCall(
        GetExamrepRef,
        hashMapOf(
            "examrep_id" to id,
            "fields" to TextUtils.join("|", fields)
        )
    )
}

suspend fun getExamsRegistrations(dateRanges: List<Pair<String, String>>): List<Exam> {
    val requests = dateRanges.map { (start, end) ->
        mapOf(
            "user_related" to "true",
            "start_date" to start,
            "end_date" to end,
            "fields" to "id|name|term|course|registration_start|registration_end|description"
        )
    }
    // One request per date range; the results are merged without duplicates
    val responses: List<List<Exam>> = requests.map { coroutineScope { async { examsRegistrationsFetch(it) } } }.awaitAll()
    // Concatenates the per-range lists in the order of dateRanges, then drops repeats by equals().
    // An exam that falls in two overlapping ranges is kept once, at its first position. An empty
    // dateRanges gives an empty list.
    return responses.flatten().distinct()
}

suspend fun getFaculties(
    facultiesIds: List<String> = listOf(),
    fields: List<String> = listOf()
): Map<String, pl.edu.velvaro.mobilny.entities.fac.Unit> {
    // Without ids, no request is sent and an empty map is returned. The fields list is then
    // ignored.
    if (facultiesIds.isEmpty()) {
        return mapOf()
    }
    return asyncApiCall(
        GetFacultiesRef,
        hashMapOf(
            "fac_ids" to TextUtils.join("|", facultiesIds),
            "fields" to TextUtils.join("|", fields)
        )
    )
}

suspend fun getFaculty(
    facultyId: String,
    additionalFields: List<String> = listOf()
): pl.edu.velvaro.mobilny.entities.fac.Unit {
    return asyncApiCall(
        GetFacultyRef,
        hashMapOf(
            "fac_id" to facultyId,
            "fields" to TextUtils.join("|", listOf("name", "id") + additionalFields)
        )
    )
}

suspend fun getGrade(
    examId: String,
    examSessionNumber: String,
    fields: String = "value_symbol|course_edition[course_id|course_name]"
): Grade {
    return asyncApiCall(
        GetGradeRef,
        hashMapOf(
            "exam_id" to examId,
            "exam_session_number" to examSessionNumber,
            "fields" to fields
        )
    )
}

suspend fun getGradeType(
    type_id: String,
    fields: List<String> = listOf("id", "name", "values")
): GradeType {
    return asyncApiCall(
        GetGradeTypeRef,
        mapOf(
            "grade_type_id" to type_id,
            "fields" to TextUtils.join("|", fields)
        )
    )
}

suspend fun getGraderExams(
    fields: List<String>? = null,
    onlyWritable: Boolean = false,
    activeTermsOnly: Boolean = false
): List<ExamReport> {
    return asyncApiCall(
        GetGraderExamsRef,
        HashMap<String, String>().apply {
            // The "fields" key is sent only when fields is non-null. The two flags are always
            // sent, as "true" or "false".
            fields?.let { put("fields", TextUtils.join("|", it)) }
            // Booleans are sent as the strings "true" and "false".
            put("only_writable", onlyWritable.toString())
            put("active_terms_only", activeTermsOnly.toString())
        }
    )
}

suspend fun getGrades(
    terms: Iterable<String>,
    fields: List<String>
): Map<String, Map<String, List<ExamReport>>> {
    return asyncApiCall(
        GetGradesRef,
        HashMap<String, String>().apply {
            put("fields", TextUtils.join("|", fields))
            // Term ids are joined with pipes. An empty iterable sends an empty "term_ids" value
            // rather than skipping the call.
            put("term_ids", TextUtils.join("|", terms))
        }
    )
}

suspend fun getGroup(
    courseUnitId: String,
    groupNumber: String,
    fields: List<String>
): Group {
    return asyncApiCall(
        GetGroupRef,
        HashMap<String, String>().apply {
            put("course_unit_id", courseUnitId)
            put("group_number", groupNumber)
            put("fields", TextUtils.join("|", fields))
        }
    )
}
