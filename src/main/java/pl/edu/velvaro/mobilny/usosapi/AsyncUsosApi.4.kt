package pl.edu.velvaro.mobilny.usosapi

import android.util.Log
import kotlin.reflect.KFunction
import org.json.JSONObject
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import util.toLinkedHashMap

/**
 * Sends an email via UMail.
 *
 * @param title The title of the message.
 * @param message The content of the message.
 * @param prgroupIds List of USOS primary group identifiers.
 * @param customIds List of user custom group identifiers.
 * @param userIds List of USOS identifiers.
 * @param emails List of email addresses to send the message to.
 * @param sendConfirm Set to true if a summary message is to be sent to the sender.
 * @return A [UmailSendMessageResponse] containing the status of the operation.
 */
suspend fun sendMail(
    title: String,
    message: String,
    prgroupIds: String = "",
    customIds: String = "",
    userIds: String = "",
    emails: String = "",
    sendConfirm: Boolean = false
): UmailSendMessageResponse {

    // Only non-empty recipient lists are sent, so an omitted group, user or email list adds no key
    // at all. When sendConfirm is false, "send_summary" is left out rather than sent as "false".
    val params = HashMap<String, String>().apply {
        put("subject", title)
        put("content", message)

        if (prgroupIds.isNotEmpty())
            put("primary_group_ids", prgroupIds)

        if (customIds.isNotEmpty())
            put("custom_group_ids", customIds)

        if (userIds.isNotEmpty())
            put("user_ids", userIds)

        if (emails.isNotEmpty())
            put("emails", emails)

        if (sendConfirm)
            put("send_summary", "true")
    }

    return asyncApiCall(::umailSendMessage, params)
}

/**
 * Sets a student's grade data in a test.
 */
suspend fun setTestStudentGrade(
    nodeId: String,
    studentId: String,
    gradeOrder: String,
    publicComment: String,
    privateComment: String,
    modificationDate: String? = null
): String {
    // "new_grades" is a JSON object keyed by student id, so each call changes the grade of exactly
    // one student in the node.
    val params = mapOf(
            "node_id" to nodeId,
            "new_grades" to JSONObject(mapOf(studentId to mapOf(
                    "order" to gradeOrder,
                    "public_comment" to publicComment,
                    "private_comment" to privateComment,
                    "last_changed" to modificationDate
            ))).toString()
    )

    return asyncApiCall(::testsSetTestStudentGrades, params)
}

/**
 * Sets a student's points gained in a test. A blank [points] value is sent as null.
 */
suspend fun setTestStudentPoints(
    nodeId: String,
    studentId: String,
    points: String,
    comment: String,
    modificationDate: String? = null
): String {
    // The body has the same shape as in setTestStudentGrade. A blank points string becomes null
    // instead of an empty string.
    val params = mapOf(
            "node_id" to nodeId,
            "new_points" to JSONObject(mapOf(studentId to mapOf(
                    "points" to if (points.isNullOrBlank()) null else points,
                    "comment" to comment,
                    "last_changed" to modificationDate
            ))).toString()
    )

    return asyncApiCall(::testsSetTestStudentPoints, params)
}

suspend fun signDiplomaExamReport(reportId: String) = asyncApiCall(::examrepSignDiplomaExamReport, mapOf("report_id" to reportId))

suspend fun signUpSpecificUserForMeeting(
    userId: String,
    meetingDateId: String,
    status: String,
    substantiationId: String,
    substantiationMessage: String
) {
    // The map is converted to a LinkedHashMap so the parameters keep the order they are written
    // in.
    asyncApiCall(::signupSignupSpecificUser, mutableMapOf(
        "user_id" to userId,
        "meeting_date_id" to meetingDateId,
        "status" to status,
        "substantiation_id" to substantiationId,
        "substantiation_message" to substantiationMessage).toLinkedHashMap()
    )
}

suspend fun updateAttendance(
    listId: String,
    studentId: String,
    mode: AttendanceMode
) = asyncApiCall(::attendanceUpdateSelf, mapOf(
    "list_id" to listId,
    "student_id" to studentId,
    "attendance_mode" to mode.apiValue
))

suspend fun updateCustomGroup(
    customGroupId: String,
    name: String = "",
    primaryGroupIds: List<String> = emptyList(),
    customGroupIds: List<String> = emptyList(),
    userIds: List<String> = emptyList(),
    emails: List<String> = emptyList()
) {
    // Every key is always sent, even when empty. An empty list joins to "", and several ids join
    // with "|", for example ["1", "2"] becomes "1|2".
    val params = mapOf(
            "custom_group_id" to customGroupId,
            "name" to name,
            "primary_group_ids" to primaryGroupIds.joinToString("|"),
            "custom_group_ids" to customGroupIds.joinToString("|"),
            "emails" to emails.joinToString("|"),
            "user_ids" to userIds.joinToString("|"),
            "strict" to "false")

    asyncApiCall(::umailModifyCustomGroup, params)
}

suspend fun updateStudentGrade(
    studentId: String,
    examId: String,
    examSessionNumber: String,
    newGradeSymbol: String,
    publicComment: String,
    privateComment: String,
    acquisitionDate: String
): String = asyncApiCall(::gradesUpdateGrade, mapOf(
        "student_id" to studentId,
        "examrep_id" to examId,
        "examrep_session_number" to examSessionNumber,
        "value_symbol" to newGradeSymbol,
        "comment" to publicComment,
        "private_comment" to privateComment,
        "date_acquisition" to acquisitionDate
).toLinkedHashMap())

/**
 * Only the id of the course unit is requested, so only that nested field is checked on the result.
 */
suspend fun userAttendanceLists(): List<AttendanceList> = asyncApiCall(
        ::attendanceUserLists,
        fieldsSelector = with(AttendanceList.Selector) {
            id + date + mode + courseUnit("id") + groupNumber
        }
)

/**
 * Runs an API call with the given fields selector and converts any failure
 * into the API's exception type.
 */
private suspend inline fun <T, reified V : Any> asyncApiCall(
    method: KFunction<T>,
    params: Map<String, String> = emptyMap(),
    fieldsSelector: CompiledSelector<V>,
    allowExtraFields: Boolean = false,
    ignoreErrors: Boolean = false,
    logRequest: Boolean = false
): T = try {
    // Validation failures thrown inside runApiCall pass through the same wrapping as request
    // failures.
    runApiCall(method, params, fieldsSelector, allowExtraFields, logRequest)
} catch (e: Exception) {
    // Every exception is handed to wrapApiException together with ignoreErrors, and whatever it
    // returns is thrown.
    throw wrapApiException(e, ignoreErrors)
}

/**
 * Runs an API call requesting the selector's fields and validates the result,
 * either a single entity or every entity of a returned list or map.
 */
private suspend inline fun <T, reified V : Any> runApiCall(
    method: KFunction<T>,
    params: Map<String, String> = emptyMap(),
    fieldsSelector: CompiledSelector<V>,
    allowExtraFields: Boolean = false,
    logRequest: Boolean = false
): T {
    // Items of an unexpected type are only logged and never fail the call.
    val warn: (Any) -> Unit = { Log.w("AsyncUsosApi", "Unexpected item type: ${it::class.java.name}") }
    // The selector's "fields" entry is added last, so it replaces any "fields" key already in
    // params.
    val result = runApiCall(method, params + ("fields" to fieldsSelector.toFieldsParam()), logRequest)
    // A result that is not V, a List or a Map is returned without any validation.
    when (result) {
        is V -> fieldsSelector.validate(result)
        is List<*> -> for (item in result) {
            // Null elements are skipped without validation or a warning.
            if (item is V) fieldsSelector.validate(item)
            else if (item != null) warn(item)
        }
        is Map<*, *> -> for (item in result.values) {
            // For maps, only the values are checked and the keys are ignored.
            if (item is V) fieldsSelector.validate(item)
            else if (item != null) warn(item)
        }
    }
    // The result is returned exactly as received, because validation either throws or only logs.
    return result
}
