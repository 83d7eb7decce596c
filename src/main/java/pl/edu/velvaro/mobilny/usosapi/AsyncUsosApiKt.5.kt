package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.crstests.StudentTestGrade
import pl.edu.velvaro.mobilny.entities.crstests.StudentTestPoint
import pl.edu.velvaro.mobilny.entities.crstests.TestNode
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.UserTests
import pl.edu.velvaro.mobilny.entities.examrep.Session
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.progs.Programme
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.surveys.Survey
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.entities.tt.Timetable

/**
 * The result is keyed by programme id. By default, only the faculty id of each programme is
 * requested.
 */
suspend fun getProgrammesInfo(
        programmesIds: Iterable<String>,
        fields: List<String> = listOf("faculty[id]")
): Map<String, Programme> {
    val params = HashMap<String, String>().apply {
        // Ids are sent as one pipe-separated value, so ["a", "b"] becomes "a|b". An id that itself
        // contains "|" would be split in two.
        this["programme_ids"] = TextUtils.join("|", programmesIds)
        // Nested selectors such as "faculty[id]" use "|" inside their brackets too. Only the top
        // level is joined here.
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApi::getProgrammesInfo, params)
}

suspend fun getRegistrationRoundCourses(
        registrationRoundID: String
): List<CourseRegistrationDetails> {
    val fields = listOf(
            "course[id|name|fac_id]", "term_id", "status", "limits", "is_linkage_required",
            "registrations_count", "user_registration_status", "user_choice_number", "is_registration_valid")
    val args = mapOf(
            "registration_round_id" to registrationRoundID,
            "fields" to fields.joinToString("|")
    )
    return asyncApiCall(UsosApi::getRegistrationRoundCourses, args)
}

suspend fun getRegistrationRounds(
        facultyId: String?,
        dateRanges: List<Pair<String, String>>
):
        List<RegistrationRound> {
    // Builds one argument map per date range. All maps share the same fixed `fields` selector and
    // differ only in their dates and the optional faculty.
    val argsList = dateRanges.map { (start, end) ->
        mapOf(
                "user_related" to "true",
                "start_date" to start,
                "end_date" to end,
                "fields" to "id|name|start_date|end_date|registration[id|description]"
        ) + let {
            // When `facultyId` is null, no `faculty_id` key is sent at all, rather than an empty
            // or "null" value. `let` only supplies a block to build the extra map that is added to
            // the base one.
            if (facultyId != null) mapOf("faculty_id" to facultyId) else emptyMap()
        }
    }

    // One request per date range; results are merged without duplicates.
    val asyncs = argsList.map { args ->
        coroutineScope {
            async { asyncApiCall(UsosApi::getRegistrationRounds, args) }
        }
    }

    // Results from all date ranges are joined in range order, and `distinct` drops repeats using
    // `RegistrationRound` equality, keeping each first occurrence. A round that falls in two
    // overlapping ranges is listed once only if its two copies compare equal.
    return asyncs.awaitAll().flatten().distinct()
}

suspend fun getRoom(
        roomId: String,
        fields: List<String>
): Room {
    val params = mapOf(
            "room_id" to roomId,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApi::getRoom, params)
}

suspend fun getRoomTimetable(
        date: String,
        roomId: String,
        days: Int = 1
): List<Timetable> {
    val fields = listOf(
            "type", "start_time", "end_time", "course_id", "course_name", "classtype_name",
            "lecturer_ids", "building_name", "building_id", "room_number", "room_id", "unit_id",
            "classtype_id", "group_number")

    val params = mapOf(
            "fields" to TextUtils.join("|", fields),
            "days" to days.toString(),
            "start" to date,
            "room_id" to roomId
    )

    return asyncApiCall(UsosApi::getRoomTimetable, params)
}

suspend fun getSession(
        examrepId: String,
        number: String,
        fields: List<String>
): Session {
    val args = HashMap<String, String>().apply {
        this["examrep_id"] = examrepId
        this["examrep_session_number"] = number
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApi::getSession, args)
}

suspend fun getSignableDiplomaExamReports(
        fields: List<String> = listOf("id", "name", "status", "theses[id|type|titles]")

): List<DiplomaExamReport> {
    return asyncApiCall(UsosApi::getSignableDiplomaExamReports, mapOf(
            "fields" to TextUtils.join("|", fields)))
}

suspend fun getStaffTimetable(
        userId: String,
        startDate: String? = null,
        days: Int = 7
): List<Timetable> {
    val args = HashMap<String, String>().apply {
        this["user_id"] = userId
        // With no `startDate`, the "start" key is left out entirely.
        if (startDate != null) this["start"] = startDate
        // The window covers `days` days from the start, and defaults to a week.
        this["days"] = days.toString()
        this["fields"] = "start_time|end_time|course_id|course_name|classtype_name|building_name|building_id|room_number|unit_id|classtype_id|group_number"
    }
    return asyncApiCall(UsosApi::getStaffTimetable, args)
}

suspend fun getStudentGrade(
        examrepId: String,
        session_number: Int,
        userId: String,
        fields: List<String>? = null
): StudentGrade {
    val params = HashMap<String, String>().apply {
        this["examrep_id"] = examrepId
        // The session number is typed as Int here, but it is sent as its decimal text, for example
        // 2 becomes "2". `getSession` takes it as a String.
        this["examrep_session_number"] = session_number.toString()
        this["student_id"] = userId
        // With null `fields`, the key is omitted. An empty list would instead send "fields" with
        // nothing selected.
        if (fields != null) {
            this["fields"] = TextUtils.join("|", fields)
        }
    }
    return asyncApiCall(UsosApi::getStudentGrade, params)
}

suspend fun getStudentGrades(
        examrepId: String,
        userId: String,
        fields: List<String>? = null
): List<StudentGrade> {
    val args = HashMap<String, String>().apply {
        this["examrep_id"] = examrepId
        this["student_id"] = userId
        // Same rule as in `getStudentGrade`: null leaves "fields" out of the request.
        if (fields != null) {
            this["fields"] = TextUtils.join("|", fields)
        }
    }
    return asyncApiCall(UsosApi::getStudentGrades, args)
}


suspend fun getStudentProgrammes(
        studentId: String,
        activeOnly: Boolean = true
): List<StudentProgramme> {

    val args = HashMap<String, String>().apply {
        this["fields"] = "id|programme"
        // Sent as the text "true" or "false".
        this["active_only"] = if (activeOnly) "true" else "false"

        this["user_id"] = studentId
    }
    return asyncApiCall(UsosApi::getStudentProgrammes, args)
}

suspend fun getStudentTestGrade(
        nodeId: String
): StudentTestGrade {
    val args = mapOf(
            "node_id" to nodeId,
            "fields" to "grade_value|comment|grader|last_changed"
    )
    return asyncApiCall(UsosApi::getStudentTestGrade, args)
}

suspend fun getStudentTestPoint(
        nodeId: String
): StudentTestPoint {
    val args = mapOf(
            "node_id" to nodeId,
            "fields" to "points|comment|grader|last_changed"
    )
    return asyncApiCall(UsosApi::getStudentTestPoint, args)
}

suspend fun getStudentTestsList(): UserTests {
    val args = HashMap<String, String>().apply {

        this["fields"] = "tests|terms"
    }
    return asyncApiCall(UsosApi::getStudentTestsList, args)
}

suspend fun getSurvey(
        surveyId: String,
        fields: List<String> = listOf()
): Survey {
    val args = HashMap<String, String>().apply {
        this["survey_id"] = surveyId
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApi::getSurvey, args)
}

/**
 * The result is keyed by survey id.
 */
suspend fun getSurveys(
        surveyIds: List<String>,
        fields: List<String> = listOf()
): Map<String, Survey> {
    val args = HashMap<String, String>().apply {
        this["survey_ids"] = TextUtils.join("|", surveyIds)
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApi::getSurveys, args)
}

suspend fun getSurveysAboutMe(fields: List<String>): List<Survey> {
    val args = HashMap<String, String>().apply {

        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApi::getSurveysAboutMe, args)
}

suspend fun getSurveysToFill(
        withFilledOut: Boolean = false,
        fields: List<String> = listOf(
                "id", "name", "can_i_fill_out", "did_i_fill_out", "group[course_name|class_type|course_id]",
                "faculty", "survey_type", "lecturer[first_name|last_name]")
): List<Survey> {
    val args = HashMap<String, String>().apply {
        // When false, surveys the user has already filled out are left out of the result.
        this["include_filled_out"] = if (withFilledOut) "true" else "false"
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApi::getSurveysToFill, args)
}

suspend fun getTerm(
        termId: String,
        additionalFields: List<String> = listOf()
): Term {
    val args = HashMap<String, String>().apply {
        this["term_id"] = termId
        // "id" is always requested first, so the returned `Term` carries its id even when
        // `additionalFields` is empty. If a caller also passes "id", it is sent twice.
        this["fields"] = TextUtils.join("|", listOf("id") + additionalFields)
    }
    return asyncApiCall(UsosApi::getTerm, args)
}

/**
 * No field selector is sent. The result is keyed by term id.
 */
suspend fun getTerms(termsIds: List<String>): Map<String, Term> {
    val args = HashMap<String, String>().apply {
        this["term_ids"] = TextUtils.join("|", termsIds)
    }
    return asyncApiCall(UsosApi::getTerms, args)
}


suspend fun getTestsNode(
        nodeId: String,
        fields: List<String>,
        recursive: Boolean = false
): TestNode {
    val args = HashMap<String, String>().apply {
        this["node_id"] = nodeId
        // Joining with an empty string turns the Boolean into the literal "true" or "false", the
        // same values other calls here spell out by hand.
        this["recursive"] = "" + recursive
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApi::getTestsNode, args)
}

suspend fun getTestsNode2(
        nodeId: String,
        fields: List<String>
): TestNode2 {
    val args = mapOf(
            "node_id" to nodeId,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApi::getTestsNode2, args)
}

/**
 * No "fields" key is sent, so whatever the service returns by default is used.
 */
suspend fun getTestsNodeStats(nodeId: String): List<TestNodeStats> {
    val args = HashMap<String, String>().apply {
        this["node_id"] = nodeId
    }
    return asyncApiCall(UsosApi::getTestsNodeStats, args)
}

/**
 * The result is keyed by node id.
 */
suspend fun getTestsRootNodes(
        nodeIds: List<String>,
        fields: List<String>
): Map<String, TestNode> {

    val args = HashMap<String, String>().apply {
        this["node_ids"] = TextUtils.join("|", nodeIds)
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApi::getTestsRootNodes, args)
}
