package pl.edu.velvaro.mobilny.usosapi

import android.os.Build
import android.text.TextUtils
import app.base.AppLanguage
import kotlin.reflect.KFunction
import retrofit2.http.GET
import retrofit2.http.POST
import util.toLinkedHashMap
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.admdocuments.RequestAccessCodeResponse
import pl.edu.velvaro.mobilny.entities.admdocuments.SignAndReceiveDocumentResponse
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.cards.OrderRequestStatus
import pl.edu.velvaro.mobilny.entities.courses.CoursesSearch
import pl.edu.velvaro.mobilny.entities.events2.EventData
import pl.edu.velvaro.mobilny.entities.fac.UnitsSearch
import pl.edu.velvaro.mobilny.entities.services.UsosApiService
import pl.edu.velvaro.mobilny.entities.users.UsersSearch

suspend fun makeMCardOrder(): OrderRequestStatus = asyncApiCall(UsosApiService::makeMCardOrder, emptyMap())

suspend fun meetingSignOff(
    meetingDateId: String
) {
    asyncApiCall(
        UsosApiService::meetingSignOff,
        mutableMapOf(
            "meeting_date_id" to meetingDateId
        )
    )
}

suspend fun meetingSignUp(
    meetingDateId: String,
    substantiationId: String,
    substantiationMessage: String
) {
    asyncApiCall(
        UsosApiService::meetingSignUp,
        mapOf(
            "meeting_date_id" to meetingDateId,
            "substantiation_id" to substantiationId,
            "substantiation_message" to substantiationMessage
        ).toLinkedHashMap()
    )
}

suspend fun meetingSignUpForMeetingNonUsosPerson(
    meetingDateId: String,
    firstName: String,
    lastName: String,
    status: String,
    email: String,
    contactData: String,
    substantiationId: String,
    substantiationMessage: String
) {
    asyncApiCall(
        UsosApiService::meetingSignUpNonUsosPerson,
        mapOf(
            "meeting_date_id" to meetingDateId,
            "first_name" to firstName,
            "last_name" to lastName,
            "status" to status,
            "email" to email,
            "contact_data" to contactData,
            "substantiation_id" to substantiationId,
            "substantiation_message" to substantiationMessage
        ).toLinkedHashMap()
    )
}

suspend fun meetingsDeleteNote(id: String, noteType: String) {
    asyncApiCall(
        UsosApiService::meetingsDeleteNote,
        mapOf("note_id" to id, "note_type" to noteType)
    )
}

suspend fun meetingsPutNote(
    facultyId: String,
    termId: String,
    studentId: String,
    noteType: String,
    content: String
) {
    asyncApiCall(
        UsosApiService::meetingsPutNote,
        mapOf(
            "fac_id" to facultyId,
            "term_id" to termId,
            "user_id" to studentId,
            "note_type" to noteType,
            "content" to content
        )
    )
}

suspend fun receiveDocument(
    docId: String,
    code: String
): SignAndReceiveDocumentResponse = asyncApiCall(
    UsosApiService::receiveDocument,
    mapOf(
        "fields" to "message|status|failure_count",
        "id" to docId,
        "code" to code
    )
)

suspend fun registrationCoursesRegister(
    roundId: String,
    courseId: String,
    termId: String,
    linkage: Boolean = true,
    userProgId: String?,
    userStageId: String?
): Any = asyncApiCall(
    UsosApiService::registrationCoursesRegister,
    mutableMapOf(
        "round_id" to roundId,
        "course_id" to courseId,
        "term_id" to termId,
        "has_linkage" to if (linkage) "true" else "false"
    ).apply {
        // Optional programme and stage ids are sent only when known. A null adds no key rather
        // than an empty value.
        if (userProgId != null) put("user_programme_id", userProgId)
        if (userStageId != null) put("user_stage_id", userStageId)
    }
)

suspend fun registrationCoursesUnregister(
    roundId: String,
    courseId: String,
    termId: String
): Any = asyncApiCall(
    UsosApiService::registrationCoursesUnregister,
    mutableMapOf(
        "round_id" to roundId,
        "course_id" to courseId,
        "term_id" to termId
    )
)

suspend fun rejectMeetingParticipant(
    participantId: String,
    substantiationId: String,
    substantiationMessage: String
) {
    asyncApiCall(
        UsosApiService::rejectMeetingParticipant,
        mapOf(
            "fields" to "status",
            "participant_id" to participantId,
            "substantiation_id" to substantiationId,
            "substantiation_message" to substantiationMessage,
            "message_lang_code" to AppLanguage.getLanguageCode()
        ).toLinkedHashMap()
    )
}

suspend fun removeUserGroup(
    groupId: String
): String = asyncApiCall(
    UsosApiService::removeUserGroup,
    mapOf("custom_group_ids" to groupId)
)

suspend fun removeUserMessages(
    messageIds: List<String>
): String = asyncApiCall(
    UsosApiService::removeUserMessages,
    mapOf("message_ids" to messageIds.joinToString("|"))
)

suspend fun requestDocumentAccessCode(
    docId: String
): RequestAccessCodeResponse = asyncApiCall(
    UsosApiService::generateCodeForAdmDoc,
    mapOf(
        "id" to docId,
        "lang" to applicationLang
    )
)

suspend fun revokeCurrentAccessToken(
    deauthorize: Boolean = false
): String = asyncApiCall(
    UsosApiService::revokeCurrentAccessToken,
    hashMapOf<String, String>().apply {
        // The key is left out entirely unless deauthorization is requested, so the default call
        // sends no parameters.
        if (deauthorize)
            put("deauthorize", "true")
    },
    true
)

suspend fun revokeMCard(
    orderId: String
): OrderRequestStatus = asyncApiCall(
    UsosApiService::revokeMCard,
    mapOf("order_id" to orderId)
)

/**
 * Resolves the HTTP verb and path from the Retrofit GET or POST annotation on the service method,
 * then invokes that method on a service built for this exact request. A method without either
 * annotation fails before any request is built.
 */
private suspend fun <T> runApiCall(
    method: KFunction<T>,
    params: Map<String, String>,
    logRequest: Boolean = false
): T {
    val requestAnnotations = listOf(GET::class, POST::class)
    // The HTTP method and path come from the service method's request annotation
    val httpRequest = method.annotations.firstOrNull {
        it.annotationClass in requestAnnotations
    }

    val (requestType, urlBase) = when (httpRequest) {
        is GET ->
            Pair(RequestType.GET, httpRequest.value)
        is POST ->
            Pair(RequestType.POST, httpRequest.value)
        else ->
            throw Exception("Unknown request type")
    }

    // The service receives the verb, path and parameters up front, so the same params map must be
    // passed to the method call below.
    val service = UsosApi.getUsosApiService(requestType, urlBase, params, logRequest = logRequest)

    // The cast holds only for suspend members of UsosApiService that take a single parameter map,
    // which is the shape every caller here passes.
    @Suppress("UNCHECKED_CAST")
    return (method as suspend (UsosApiService, Map<String, String>) -> T)(service, params)
}

suspend fun searchAttendanceLists(
    courseUnitId: String,
    groupNumber: String
) = asyncApiCall(
    UsosApiService::searchAttendanceLists,
    mapOf(
        "course_unit_id" to courseUnitId,
        "group_number" to groupNumber
    ),
    with(AttendanceList.Selector) { id.plus(date).plus(mode) }
)

suspend fun searchCourses(
    lang: String,
    name: String,
    num: String,
    start: String
): CoursesSearch = asyncApiCall(
    UsosApiService::coursesSearch,
    HashMap<String, String>().apply {
        put("lang", lang)
        // The field list is fixed to id, name and terms.
        put("fields", "id|name|terms")
        put("num", num)
        put("start", start)
        put("name", name)
    }
)

suspend fun searchStatements(
    startDate: String,
    endDate: String,
    fields: List<String> = listOf("id", "title", "content", "is_calendar", "location", "start", "end")
): List<EventData> = asyncApiCall(
    UsosApiService::searchStatements,
    mapOf(
        "start" to startDate,
        "end" to endDate,
        "fields" to TextUtils.join("|", fields)
    )
)

suspend fun searchTerms(
    minFinishDate: String? = null,
    maxStartDate: String? = null
): List<Term> = asyncApiCall(
    UsosApiService::termsSearch,
    HashMap<String, String>().apply {
        // Either bound may be omitted. With both null the search runs with no date filters.
        if (minFinishDate != null) put("min_finish_date", minFinishDate)
        if (maxStartDate != null) put("max_start_date", maxStartDate)
    }
)

suspend fun searchUnits(
    lang: String,
    query: String,
    num: String,
    start: String,
    additionalFields: List<String> = listOf()
): UnitsSearch = asyncApiCall(
    UsosApiService::unitsSearch,
    HashMap<String, String>().apply {
        put("lang", lang)
        // Caller fields are appended after the fixed id, name and postal_address. For example,
        // ["phone_numbers"] gives "id|name|postal_address|phone_numbers".
        put("fields", TextUtils.join("|", listOf("id", "name", "postal_address") + additionalFields))
        put("num", num)
        put("start", start)
        put("query", query)
        // Only units with public visibility are searched.
        put("visibility", "public")
    }
)

suspend fun searchUsers(
    lang: String,
    query: String,
    among: String,
    num: Int,
    start: Int,
    fields: List<String> = listOf()
): UsersSearch = asyncApiCall(
    UsosApiService::usersSearch,
    HashMap<String, String>().apply {
        put("lang", lang)
        // Requested user fields are nested inside items[user[...]], and next_page is always added.
        // With an empty list this becomes items[user[]]|next_page.
        put("fields", "items[user[${TextUtils.join("|", fields)}]]|next_page")
        put("among", among)
        put("num", num.toString())
        put("start", start.toString())
        put("query", query)
    }
)

suspend fun sendFcmToken(
    fcmRequestToken: String
): String {
    // Every call first fetches the server info to choose between the two registration endpoints.
    val machineVersion = getUsosApiInfo().machineVersion
    // Older servers do not accept the instance name
    if (machineVersion < ApiVersion("6.5.0.0-0")) {
        return asyncApiCall(
            UsosApiService::setFcmRegistrationTokenAlt,
            mapOf("fcm_registration_token" to fcmRequestToken)
        )
    }

    return asyncApiCall(
        UsosApiService::setFcmRegistrationToken,
        mapOf(
            "fcm_registration_token" to fcmRequestToken,
            "instance_name" to Build.MODEL
        )
    )
}
