package pl.edu.velvaro.mobilny.usosapi

import json.JsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.reflect.KFunction
import pl.edu.velvaro.mobilny.entities.admdocuments.AdministrativeDocument
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroupCreateResponse
import pl.edu.velvaro.mobilny.entities.surveys.SurveyUserAnswer
import util.MapUtils

/**
 * The result is declared Unit, so any value returned by the call is discarded.
 */
suspend fun acceptMeetingParticipant(participantId: String) {
    return asyncApiCall(UsosApi::acceptMeetingParticipant, mutableMapOf(
            "participant_id" to participantId
    ))
}

// Any failure is passed to handleApiException, which never returns normally.
private suspend fun <T> asyncApiCall(method: KFunction<T>, args: Map<String, String>, ignoreErrors: Boolean = false, logRequest: Boolean = false): T {
    // Exceptions are caught here so every wrapper below shares the same handling instead of its
    // own try block.
    try {
        return runApiCall(method, args, logRequest)
    } catch (e: Exception) {
        return handleApiException(e, ignoreErrors)
    }
}

/**
 * This overload takes precedence over kotlinx async for calls on a CoroutineScope with just a
 * block, so such calls in this file's package run on Dispatchers.IO rather than the scope's own
 * dispatcher.
 */
fun <T> CoroutineScope.async(block: suspend CoroutineScope.() -> T): Deferred<T> {
    return async(Dispatchers.IO, block = block)
}

suspend fun changeAttendanceListMode(listId: String, mode: AttendanceListMode) = asyncApiCall(
        UsosApi::changeAttendanceListMode,
        mapOf(
                "list_id" to listId,
                "mode" to mode.apiValue
        )
)

/**
 * The when has no else branch, so adding a TestNodeType value stops this from compiling until a
 * branch is added; each branch sends only visible_for_students, leaving names and descriptions
 * unchanged.
 */
suspend fun changeNodeVisibility(nodeId: String, nodeType: TestNodeType, isVisible: Boolean) = when (nodeType) {
    TestNodeType.ROOT -> changeTestRootNodeProperties(nodeId, visibleForStudents = isVisible)
    TestNodeType.TASK -> changeTestTaskNodeProperties(nodeId, visibleForStudents = isVisible)
    TestNodeType.GRADE -> changeTestGradeNodeProperties(nodeId, visibleForStudents = isVisible)
    TestNodeType.FOLDER -> changeTestFolderNodeProperties(nodeId, visibleForStudents = isVisible)
}

// Only the properties that are set are sent.
suspend fun changeTestFolderNodeProperties(
    nodeId: String,
    namePl: String? = null,
    nameEn: String? = null,
    visibleForStudents: Boolean? = null,
    descriptionPl: String? = null,
    descriptionEn: String? = null
): String = asyncApiCall(
        UsosApi::changeTestFolderNodeProperties, listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString(),
        "description_pl" to descriptionPl,
        "description_en" to descriptionEn
).filter { it.second != null }.associate { it.first to it.second!! })

/**
 * Null properties are dropped before the call, so only node_id is always sent; a null argument
 * leaves that property as it is rather than clearing it.
 */
suspend fun changeTestGradeNodeProperties(
    nodeId: String,
    namePl: String? = null,
    nameEn: String? = null,
    visibleForStudents: Boolean? = null
): String = asyncApiCall(
        UsosApi::changeTestGradeNodeProperties, listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString()
).filter { it.second != null }.associate { it.first to it.second!! })

suspend fun changeTestRootNodeProperties(
    nodeId: String,
    namePl: String? = null,
    nameEn: String? = null,
    visibleForStudents: Boolean? = null,
    descriptionPl: String? = null,
    descriptionEn: String? = null
): String = asyncApiCall(
        UsosApi::changeTestRootNodeProperties, listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString(),
        "description_pl" to descriptionPl,
        "description_en" to descriptionEn
).filter { it.second != null }.associate { it.first to it.second!! })

/**
 * Same filtering as the grade node: a null property is not sent, and visible_for_students is sent
 * as "true" or "false".
 */
suspend fun changeTestTaskNodeProperties(
    nodeId: String,
    namePl: String? = null,
    nameEn: String? = null,
    visibleForStudents: Boolean? = null
): String = asyncApiCall(
        UsosApi::changeTestTaskNodeProperties, listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString()
).filter { it.second != null }.associate { it.first to it.second!! })

suspend fun chooseInstallmentPlan(paymentId: String, planId: String): String = asyncApiCall(
        UsosApi::chooseInstallmentPlan,
        mapOf(
                "payment_id" to paymentId,
                "plan_id" to planId
        )
)

/**
 * The date string is passed through unchecked, so its format must already match what the API
 * expects.
 */
suspend fun createAttendanceList(courseUnitId: String, groupNumber: String, date: String, mode: AttendanceListMode): Map<String, String> = asyncApiCall(
        UsosApi::createAttendanceList,
        mapOf(
                "course_unit_id" to courseUnitId,
                "group_number" to groupNumber,
                "date" to date,
                "mode" to mode.apiValue
        )
)

/**
 * Unlike createAttendanceList, the mode goes under the key default_mode and no date is sent.
 */
suspend fun createAttendanceListFromTimetable(courseUnitId: String, groupNumber: String, mode: AttendanceListMode) = asyncApiCall(
        UsosApi::createAttendanceListFromTimetable,
        mapOf(
                "course_unit_id" to courseUnitId,
                "group_number" to groupNumber,
                "default_mode" to mode.apiValue
        )
)

suspend fun createCustomGroup(
    name: String,
    primaryGroupIds: List<String> = listOf(),
    customGroupIds: List<String> = listOf(),
    userIds: List<String> = listOf(),
    emails: List<String> = listOf()
): CustomGroupCreateResponse {
    // Each list is sent as one pipe-joined value, so an empty list becomes an empty string rather
    // than an omitted key, and an ID or email containing "|" would be split in two; strict is
    // always "false".
    return asyncApiCall(UsosApi::createCustomGroup, mapOf(
            "name" to name,
            "primary_group_ids" to primaryGroupIds.joinToString("|"),
            "custom_group_ids" to customGroupIds.joinToString("|"),
            "emails" to emails.joinToString("|"),
            "user_ids" to userIds.joinToString("|"),
            "strict" to "false"
    ))
}

suspend fun deleteAttendanceList(listId: String) = asyncApiCall(
        UsosApi::deleteAttendanceList,
        mapOf(
                "list_id" to listId
        )
)

/**
 * The answers map is serialized to a single JSON string and sent as one parameter, with the map
 * first converted to a LinkedHashMap.
 */
suspend fun fillSurvey(surveyId: String, comment: String, answers: Map<String, SurveyUserAnswer>): String = asyncApiCall(
        UsosApi::fillSurvey,
        MapUtils.toLinkedHashMap(mutableMapOf(
                "survey_id" to surveyId,
                "answers" to JsonProvider.getInstance().toJson(answers),
                "comment" to comment
        ))
)

/**
 * The fields list fixes which document properties come back; a field added to
 * AdministrativeDocument must also be added here, joined with "|".
 */
suspend fun getAdministrativeDocuments(): List<AdministrativeDocument> = asyncApiCall(
        UsosApi::getAdministrativeDocuments,
        mapOf(
                "fields" to "id|published_date|delivered_date|status|name|actions|id_blobbox|type|type_name"
        )
)
