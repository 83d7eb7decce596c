/*
 * Wraps USOS API endpoints as suspend functions. Each function builds a map of string parameters,
 * joining multi-value lists and field lists with "|", and hands a UsosApiService method reference
 * to asyncApiCall. runApiCall reads the GET or POST annotation on that reference to get the
 * request type and path, obtains a service from UsosApi.getUsosApiService and invokes the
 * reference with the map. Overloads that take a CompiledSelector add the "fields" parameter from
 * the selector and validate the returned entities. Failures inside a call, other than
 * cancellation, are classified by handleApiException, optionally reported to Crashlytics and
 * rethrown as API exceptions.
 */
@file:JvmName("AsyncUsosApiKt")

package pl.edu.velvaro.mobilny.usosapi

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File
import java.net.URLDecoder
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CancellationException
import okhttp3.ResponseBody
import pl.edu.velvaro.mobilny.entities.oauth.OauthTokens
import app.json.JsonProvider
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
import android.text.TextUtils
import app.base.AppLanguage
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.attendance.Attendance
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.users.User
import util.filterNotNullValues
import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup
import pl.edu.velvaro.mobilny.entities.mailclient.CaseCategoryEmail
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.tt.TimetableCourseEdition
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import pl.edu.velvaro.mobilny.entities.exams.Exam
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.entities.cards.MCard
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.entities.tt.ClassgroupDate
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation
import pl.edu.velvaro.mobilny.entities.news.News
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup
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
import pl.edu.velvaro.mobilny.entities.surveys.Survey
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.courses.UserCourses
import pl.edu.velvaro.mobilny.entities.fac.Unit as FacultyUnit
import pl.edu.velvaro.mobilny.entities.guide.Chapter
import pl.edu.velvaro.mobilny.entities.payments.Account
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses
import pl.edu.velvaro.mobilny.entities.registrations.TokenRegistrationRound
import app.util.collectFacultyIds
import app.util.collectProgrammeIds
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import pl.edu.velvaro.mobilny.entities.errors.ApiErrorDescription
import pl.edu.velvaro.mobilny.entities.groups.GroupsUser
import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus
import pl.edu.velvaro.mobilny.entities.mailclient.UserMessage
import pl.edu.velvaro.mobilny.entities.payments.Payment
import pl.edu.velvaro.mobilny.entities.payments.Remittance
import retrofit2.HttpException
import app.util.AppLogger
import java.io.IOException
import java.net.UnknownHostException
import android.os.Build
import retrofit2.http.GET
import retrofit2.http.POST
import util.toLinkedHashMap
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
import android.util.Log
import org.json.JSONObject
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse

/**
 * The function returns Unit, so this return compiles only because T is inferred as Unit from the
 * service method reference. The participant id is the only parameter sent.
 */
suspend fun acceptMeetingParticipant(participantId: String) {
    return asyncApiCall(UsosApiService::acceptMeetingParticipant, mutableMapOf(
            "participant_id" to participantId
    ))
}

// Any failure is passed to handleApiException, which never returns normally.
internal suspend fun <T> asyncApiCall(method: KFunction<T>, args: Map<String, String>, ignoreErrors: Boolean = false, logRequest: Boolean = false, doesNotRequireAuthentication: Boolean = false): T {
    // runApiCall resolves the endpoint from the method's annotation and performs the request.
    // Anything it throws lands in the handlers below, including the plain "Unknown request type"
    // exception raised for a method without GET or POST.
    try {
        return runApiCall(method, args, logRequest, doesNotRequireAuthentication)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // handleApiException has the return type Nothing, so this return only satisfies the
        // compiler; nothing is ever returned here. With ignoreErrors set, the classified error is
        // still thrown, but it is not sent to Crashlytics.
        return handleApiException(e, ignoreErrors)
    }
}

/**
 * Starts the block with Dispatchers.IO as its context, so blocking work inside it runs on the IO
 * pool rather than on the caller's dispatcher. The returned Deferred delivers the block's result,
 * or rethrows its exception, on await.
 */
fun <T> CoroutineScope.async(block: suspend CoroutineScope.() -> T): Deferred<T> {
    return async(Dispatchers.IO, block = block)
}

/**
 * The mode is sent as its apiValue string rather than its enum name. The return type is whatever
 * the service method declares.
 */
suspend fun changeAttendanceListMode(listId: String, mode: AttendanceListMode) = asyncApiCall(
        UsosApiService::changeAttendanceListMode,
        mapOf(
                "list_id" to listId,
                "mode" to mode.apiValue
        )
)

/**
 * The when is used as an expression over TestNodeType, so it must cover every constant: adding a
 * node type will not compile until it gets a branch here. Each branch passes only the visibility.
 * For example, (id, FOLDER, false) sends node_id and visible_for_students="false" and nothing
 * else.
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
        UsosApiService::changeTestFolderNodeProperties, listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString(),
        "description_pl" to descriptionPl,
        "description_en" to descriptionEn
).filter { it.second != null }.associate { it.first to it.second!! })

/**
 * Uses the same null filtering as the folder variant but accepts only names and visibility. Every
 * argument left null is dropped, so a call with just nodeId sends node_id alone. The Boolean
 * becomes "true" or "false" through toString.
 */
suspend fun changeTestGradeNodeProperties(
    nodeId: String,
    namePl: String? = null,
    nameEn: String? = null,
    visibleForStudents: Boolean? = null
): String = asyncApiCall(
        UsosApiService::changeTestGradeNodeProperties, listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString()
).filter { it.second != null }.associate { it.first to it.second!! })

/**
 * Root nodes accept the same properties as folders, including both descriptions. Null pairs are
 * removed before associate runs, so the !! inside it cannot fail.
 */
suspend fun changeTestRootNodeProperties(
    nodeId: String,
    namePl: String? = null,
    nameEn: String? = null,
    visibleForStudents: Boolean? = null,
    descriptionPl: String? = null,
    descriptionEn: String? = null
): String = asyncApiCall(
        UsosApiService::changeTestRootNodeProperties, listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString(),
        "description_pl" to descriptionPl,
        "description_en" to descriptionEn
).filter { it.second != null }.associate { it.first to it.second!! })

/**
 * Task nodes accept names and visibility only, like grade nodes. The String result is the service
 * method's raw answer.
 */
suspend fun changeTestTaskNodeProperties(
    nodeId: String,
    namePl: String? = null,
    nameEn: String? = null,
    visibleForStudents: Boolean? = null
): String = asyncApiCall(
        UsosApiService::changeTestTaskNodeProperties, listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString()
).filter { it.second != null }.associate { it.first to it.second!! })

/**
 * Both ids are sent exactly as given, with no local checks. The String result is the service
 * method's raw answer.
 */
suspend fun chooseInstallmentPlan(paymentId: String, planId: String): String = asyncApiCall(
        UsosApiService::chooseInstallmentPlan,
        mapOf(
                "payment_id" to paymentId,
                "plan_id" to planId
        )
)

/**
 * The date string is passed through unchanged, so it must already be in the format the server
 * expects. The mode is sent as its apiValue, and the response comes back as a plain
 * string-to-string map.
 */
suspend fun createAttendanceList(courseUnitId: String, groupNumber: String, date: String, mode: AttendanceListMode): Map<String, String> = asyncApiCall(
        UsosApiService::createAttendanceList,
        mapOf(
                "course_unit_id" to courseUnitId,
                "group_number" to groupNumber,
                "date" to date,
                "mode" to mode.apiValue
        )
)

/**
 * Unlike createAttendanceList, no date is sent, and the mode travels under "default_mode" rather
 * than "mode".
 */
suspend fun createAttendanceListFromTimetable(courseUnitId: String, groupNumber: String, mode: AttendanceListMode) = asyncApiCall(
        UsosApiService::createAttendanceListFromTt,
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
    // Every list is joined with "|" and always sent, so an empty list becomes an empty string
    // value. For example, userIds ["1","2"] gives user_ids="1|2". "strict" is fixed to "false".
    return asyncApiCall(UsosApiService::createCustomGroup, mapOf(
            "name" to name,
            "primary_group_ids" to primaryGroupIds.joinToString("|"),
            "custom_group_ids" to customGroupIds.joinToString("|"),
            "emails" to emails.joinToString("|"),
            "user_ids" to userIds.joinToString("|"),
            "strict" to "false"
    ))
}

/**
 * Only the list id is sent. The result type follows the service method.
 */
suspend fun deleteAttendanceList(listId: String) = asyncApiCall(
        UsosApiService::deleteAttendanceList,
        mapOf(
                "list_id" to listId
        )
)

/**
 * The answers map is serialized to a JSON string with JsonProvider's object mapper, using the same
 * keys as the map. toLinkedHashMap then keeps survey_id, answers and comment in the order written.
 */
suspend fun fillSurvey(surveyId: String, comment: String, answers: Map<String, SurveyUserAnswer>): String = asyncApiCall(
        UsosApiService::fillSurvey,
        mutableMapOf(
                "survey_id" to surveyId,
                "answers" to JsonProvider.objectMapper().writeValueAsString(answers),
                "comment" to comment
        ).toLinkedHashMap()
)

/**
 * Downloads the document's file from the blobbox into the app's download folder; null when the
 * server has no file for it.
 */
suspend fun getAdministrativeDocument(context: Context, blobboxId: String): Uri? =
        downloadFile(context, UsosApiService::getBlobboxFile, mapOf("id" to blobboxId), "document_$blobboxId")

/**
 * Requests a fixed list of document attributes. No paging or filter parameter is sent, so the list
 * comes back exactly as the service returns it.
 */
suspend fun getAdministrativeDocuments(): List<AdministrativeDocument> = asyncApiCall(
        UsosApiService::getAdministrativeDocuments,
        mapOf(
                "fields" to "id|published_date|delivered_date|status|name|actions|id_blobbox|type|type_name"
        )
)

suspend fun getAllMeetingDates(meetingId: String): List<MeetingDate> {
    return MeetingDate.Selector.run {
        // On top of the times, limits and room (narrowed to id, number and building id, name and
        // location), the selector asks for the current user's status and whether they can sign up
        // or sign out. getEmployeeMeetingDates requests the same fields without those three.
        val compiledSelector = id + comment + startTime + endTime +
                registrationStartTime + registrationEndTime + seatsLimit + reserveSeatsLimit +
                room("id", "number", "building[id|name|location]") + acceptedParticipantsCount +
                waitingParticipantsCount + userStatus + canISignUp + canISignOut
        // Passing the selector as the third positional argument picks the selector overload of
        // asyncApiCall. That overload adds the fields parameter and validates each returned
        // MeetingDate.
        asyncApiCall(UsosApiService::getAllMeetingDates, mapOf("meeting_id" to meetingId),
                compiledSelector)
    }
}

/**
 * Read anew on every call. Default arguments that call it (langpref, lang) therefore follow the
 * current app language instead of a value captured once.
 */
private fun getApplicationLang(): String = AppLanguage.getLanguageCode()

suspend fun getAttendance(listId: String,
                          studentIds: List<String>? = null,
                          fields: CompiledSelector<Attendance> = Attendance.Selector.student("id", "first_name", "last_name", "sex") +
                                  Attendance.Selector.attendanceMode + Attendance.Selector.comment): List<Attendance> {
    // filterNotNullValues drops student_ids when no list is given. An empty list still yields an
    // empty string, which is sent.
    val initArgs = filterNotNullValues(mapOf("list_id" to listId, "student_ids" to studentIds?.joinToString("|")))
    return asyncApiCall(UsosApiService::getAttendance, initArgs, fields)
}

suspend fun getBasicUserData(
        additionalFields: List<String> = emptyList(),
        photoSize: String = "[100x100]",
        userId: String? = null
): User {
    // photoSize is glued directly onto photo_urls, so the default gives "photo_urls[100x100]".
    // additionalFields are appended after the base list, so a field listed in both is simply sent
    // twice.
    val baseFields = listOf("id", "first_name", "last_name", "titles", "sex",
            "email", "photo_urls$photoSize", "staff_status", "student_status",
            "employment_positions", "employment_functions")
    val params = HashMap<String, String>()
    params["fields"] = TextUtils.join("|", baseFields + additionalFields)
    // Without userId, no user_id parameter is sent at all, as opposed to an empty one.
    if (userId != null) {
        params["user_id"] = userId
    }
    return asyncApiCall(UsosApiService::getUser, params)
}

suspend fun getBuilding(buildingId: String,
                        langpref: String = getApplicationLang(),
                        fields: List<String> = listOf("id")): Building {
    // langpref defaults to the app language and fields default to just "id". Callers that need the
    // name or location must list those fields.
    val initArgs = mapOf("building_id" to buildingId, "langpref" to langpref, "fields" to TextUtils.join("|", fields))
    return asyncApiCall(UsosApiService::getBuilding, initArgs)
}

suspend fun getBuildings(
        buildingsIds: Iterable<String>,
        langpref: String = getApplicationLang(),
        additionalFields: List<String> = emptyList()
): Map<String, Building> {
    val params = HashMap<String, String>()
    // An empty iterable still makes the request, with an empty building_ids value.
    params["building_ids"] = TextUtils.join("|", buildingsIds)
    // "id" is appended after the caller's fields, so every returned building carries its id. For
    // example, additionalFields ["name"] gives fields "name|id".
    params["fields"] = TextUtils.join("|", additionalFields + listOf("id"))
    params["langpref"] = langpref

    return asyncApiCall(UsosApiService::getBuildings, params)
}

suspend fun getBuildingsIndex(faculties: List<String?>? = null,
                              additionalFields: List<String> = emptyList()): List<Building> {
    val params = HashMap<String, String>()
    params["fields"] = TextUtils.join("|", listOf("id", "name", "location", "marker_style") + additionalFields)
    // fac_ids is sent only when a list is passed. Null entries are dropped first, so [null] sends
    // an empty fac_ids, which differs from passing null, where the key is absent.
    if (faculties != null) {
        params["fac_ids"] = TextUtils.join("|", faculties.filterNotNull())
    }
    return asyncApiCall(UsosApiService::getBuildingsIndex, params)
}

suspend fun getBuildingsLocations(
        buildingsIds: Iterable<String>,
        langpref: String = getApplicationLang(),
        additionalFields: List<String> = emptyList()
): Map<String, Building> {
    // Only adds "location" to the requested fields. The ids, language and result map come straight
    // from getBuildings.
    return getBuildings(buildingsIds, langpref, (additionalFields + listOf("location")))
}

suspend fun getCalendarEntries(facultyId: String, dateRanges: List<Pair<String, String>>): List<CalendarEntry> {
    // Builds one parameter map per range. For example, two ranges give two requests with the same
    // faculty and fields but different start_date and end_date.
    val calls = dateRanges.map { (start, end) ->
        mapOf("faculty_id" to facultyId, "start_date" to start, "end_date" to end,
                "fields" to "id|name|start_date|end_date|type|is_day_off")
    }.map { coroutineScope { async { asyncApiCall<List<CalendarEntry>>(UsosApiService::getCalendarEntries, it) } } }

    // awaitAll rethrows the first failure among the requests. Otherwise the lists are
    // concatenated, and distinct drops entries equal under CalendarEntry's equals, such as one
    // entry returned for two overlapping ranges.
    return calls.awaitAll().flatten().distinct()
}

/**
 * Retrieves case categories with their e-mail addresses in the given language.
 */
suspend fun getCasesCategories(lang: String): List<CaseCategoryEmail> {
    // The case category is selected as a nested object with its own fields id, name and
    // description. That nested selection is compiled and added to the flat fields of the e-mail
    // entry: id, email, description, active flag and faculty id.
    @Suppress("NAME_SHADOWING")
    val compiledSelector = CaseCategoryEmail.Selector.run {
        (id + email + emailDescription + isActive + faculty("id")).plus(
            caseCategory.run { compile(selectable.run { id + name + description }) }
        )
    }

    // The language comes from the caller here, not from getApplicationLang as in most other calls.
    return asyncApiCall(UsosApiService::getCaseCategories, mapOf("lang" to lang), compiledSelector)
}

// Causes of the chain, starting with the direct cause.
private val Throwable.causeList: List<Throwable>
    get() {
        // The receiver itself is not included. For example, A caused by B caused by C gives [B,
        // C], and an exception without a cause gives an empty list.
        val res = mutableListOf<Throwable>()
        var current = this

        // The walk stops at the first exception whose cause is null, so the last element is the
        // root cause.
        while (current.cause != null) {
            current.cause!!.let {
                res.add(it)
                current = it
            }
        }

        return res
    }

suspend fun getClasstypesIndex(): Map<String, Classtype> {
    // An empty map means no fields parameter is sent, so whatever the service returns by default
    // is mapped.
    return asyncApiCall(UsosApiService::getClasstypesIndex, mapOf())
}

/**
 * There is no default field list: the caller must name every wanted field, and they are joined
 * with "|".
 */
suspend fun getCourse(courseId: String, fields: List<String>): Course {
    val params = mapOf(
            "course_id" to courseId,
            "fields" to fields.joinToString("|")
    )
    return asyncApiCall(UsosApiService::getCourse, params)
}

/**
 * Only the coordinators and lecturers of the course's edition in the given term are requested.
 */
suspend fun getCourseEdition(courseId: String, termId: String): CourseEdition {
    return asyncApiCall(
            UsosApiService::getCourseEdition, hashMapOf(
            "course_id" to courseId,
            "term_id" to termId,
            "fields" to "coordinators|lecturers"
    ))
}

suspend fun getCourseMeetings(courseId: String): List<Meeting> {
    // Faculty is narrowed to id and name and lecturer to id and names. The rest are flat meeting
    // fields, including whether the user can attend and the soonest date.
    @Suppress("NAME_SHADOWING")
    val compiledSelector = Meeting.Selector.run {
        (id + name + comment + faculty("id", "name") + open + canIAttend + state + substantiationChoiceMode + soonestDatetime + lecturer(
                "id", "first_name", "last_name"
        ))
    }

    return asyncApiCall(UsosApiService::getCourseMeetings, mapOf("course_id" to courseId), compiledSelector)
}


/**
 * The two field strings are concatenated into one pipe-separated list of round fields.
 */
suspend fun getCourseRegistrationRounds(registrationID: String): List<RegistrationRound> {
    return asyncApiCall(
            CourseRegistrationRoundsCall, mapOf(
            "registration_id" to registrationID,
            "fields" to ("end_date|registration_mode|start_date|" + "name|id|status|selection_limit")
    ))
}

suspend fun getCourseTimetable(
        courseId: String,
        termId: String,
        startDate: String? = null,
        days: Int = 7
): List<TimetableCourseEdition> {
    // The spread adds "start" only when startDate is given: null yields an empty array, so the key
    // is absent. A call with only the two ids sends course_id, term_id, days "7" and the fields.
    return asyncApiCall(
            CourseTimetableCall, hashMapOf(
            "course_id" to courseId,
            "term_id" to termId,
            *(startDate?.run { arrayOf("start" to startDate) } ?: emptyArray()),
            "days" to days.toString(),
            "fields" to ("start_time|end_time|building_name|" + "room_number|building_id|classtype_name|" + "group_number|classtype_id|unit_id")
    ))
}

/**
 * Despite the singular name, it takes many unit ids and returns a map. id, term_id and
 * classtype_id are always requested, ahead of any extraFields.
 */
suspend fun getCourseUnit(unitIds: Iterable<String>, extraFields: List<String> = emptyList()): Map<String, CourseUnit> {
    return asyncApiCall(
            GetCoursesUnitsRef, hashMapOf(
            "unit_ids" to TextUtils.join("|", unitIds),
            "fields" to (listOf("id", "term_id", "classtype_id") + extraFields).joinToString("|")
    ))
}

suspend fun getCoursesCart(): List<CourseRegistrationDetails> {
    // "links" + "[...]" is one list entry, so the joined string contains
    // "links[programme[id|name]|stage[id|name]]" between the neighbouring fields.
    return asyncApiCall(
            GetCoursesCartRef, mapOf(
            "fields" to listOf(
            "course", "term[id]", "user_registration_status", "links" + "[programme[id|name]|stage[id|name]]", "choice_number", "registration_status", "is_registration_valid", "active_registration_round_id", "registrations_count", "limits"
    ).joinToString("|")
    ))
}

suspend fun getCoursesWithMeetings(): List<CourseUnit> {
    // Sends a fixed field list and no other parameter.
    return asyncApiCall(GetMeetingsCoursesRef, mapOf("fields" to "id|course_id|course_name|term_id|classtype_id"))
}

suspend fun getCustomGroup(customGroupId: String): CustomGroup {
    @Suppress("NAME_SHADOWING")
    val compiledSelector = CustomGroup.Selector.run {
        (id + name + customGroups.run {
            compile(selectable.run { id + name })
        } + primaryGroups.run {
            compile(selectable.run { id + name })
        } + users("id", "first_name", "last_name") + emails)
    }

    return asyncApiCall(UsosApiService::getCustomGroup, mapOf("custom_group_id" to customGroupId), compiledSelector)
}

suspend fun getCustomUserGroups(): List<CustomGroup> {
    @Suppress("NAME_SHADOWING")
    val compiledSelector = CustomGroup.Selector.run {
        (id + name)
    }

    return asyncApiCall(UsosApiService::getCustomGroups, mapOf<String, String>(), compiledSelector)
}

suspend fun getDiplomaExamReport(
    reportId: String,
    fields: List<String> = listOf("id", "name", "status", "theses[id|type|titles]")
): DiplomaExamReport {
    // The default fields ask for id, name, status and theses, narrowed to id, type and titles.
    return asyncApiCall(
        UsosApiService::getDiplomaExamReport,
        mapOf(
            "report_id" to reportId,
            "fields" to TextUtils.join("|", fields)
        )
    )
}

suspend fun getEmployeeMeetingDates(meetingId: String): List<MeetingDate> {
    return asyncApiCall(
        UsosApiService::getEmployeeMeetingDates,
        mapOf("meeting_id" to meetingId),
        with(MeetingDate.Selector) {
            // The same date, limit and room fields as getAllMeetingDates, without the user status
            // and the sign-up or sign-out flags.
            id + comment + startTime + endTime + registrationStartTime + registrationEndTime + seatsLimit +
                reserveSeatsLimit + room("id", "number", "building[id|name|location]") +
                acceptedParticipantsCount + waitingParticipantsCount
        }
    )
}

suspend fun getEmployeeMeetings(): List<Meeting> {
    return asyncApiCall(
        UsosApiService::getEmployeeMeetings,
        emptyMap(),
        with(Meeting.Selector) {
            // An empty map means only the selector's fields are sent. term includes order_key, and
            // groups carry course name, class type and group number.
            id + name + comment + open + state + substantiationChoiceMode + soonestDatetime + lecturer("id") +
                faculty("id", "name") + term("id", "name", "order_key") +
                groups("course_name", "class_type", "group_number")
        }
    )
}

suspend fun getExam(id: String, fields: List<String>): ExamReport {
    // The id goes under "id", unlike getExamrep, which sends "examrep_id".
    return asyncApiCall(
        UsosApiService::getExam,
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
        UsosApiService::getExamineeExams,
        HashMap<String, String>().apply {
            put("user_id", userId)
            // fields is put only when given; null leaves the key out instead of sending an empty
            // value.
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
    // userId is sent as "student_id". The default fields include the course edition, class groups
    // and root node.
    return asyncApiCall(
        UsosApiService::getExamineeTestsList,
        mapOf("student_id" to userId, "fields" to TextUtils.join("|", fields))
    )
}

suspend fun getExamrep(id: String, fields: List<String>): ExamReport {
    return asyncApiCall(
        UsosApiService::getExamrep,
        hashMapOf(
            "examrep_id" to id,
            "fields" to TextUtils.join("|", fields)
        )
    )
}

suspend fun getExamsRegistrations(dateRanges: List<Pair<String, String>>): List<Exam> {
    // Each range gets its own map with user_related fixed to "true" and a fixed field list.
    val requests = dateRanges.map { (start, end) ->
        mapOf(
            "user_related" to "true",
            "start_date" to start,
            "end_date" to end,
            "fields" to "id|name|term|course|registration_start|registration_end|description"
        )
    }
    // One request per date range; the results are merged without duplicates
    val responses: List<List<Exam>> = requests.map { coroutineScope { async { ExamsRegistrationsFetch(it) } } }.awaitAll()
    return responses.flatten().distinct()
}

suspend fun getFaculties(
    facultiesIds: List<String> = listOf(),
    fields: List<String> = listOf()
): Map<String, pl.edu.velvaro.mobilny.entities.fac.Unit> {
    // An empty id list returns an empty map straight away, without a request. getUserFaculties
    // relies on this path only after its own empty check.
    if (facultiesIds.isEmpty()) {
        return mapOf()
    }
    return asyncApiCall(
        UsosApiService::getFaculties,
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
    // name and id are always requested, ahead of additionalFields.
    return asyncApiCall(
        UsosApiService::getFaculty,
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
    // fields is a raw pipe string here, not a list. The default asks for the value symbol and the
    // course of the edition.
    return asyncApiCall(
        UsosApiService::getGrade,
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
    // type_id is sent as grade_type_id. fields default to id, name and values.
    return asyncApiCall(
        UsosApiService::getGradeType,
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
        UsosApiService::getGraderExams,
        HashMap<String, String>().apply {
            // fields is put only when non-null, while both flags are always sent as "true" or
            // "false".
            fields?.let { put("fields", TextUtils.join("|", it)) }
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
        UsosApiService::getCourseGrades2,
        HashMap<String, String>().apply {
            // Both the fields and the term ids are pipe-joined. The nested map of the response is
            // returned as parsed, with no regrouping here.
            put("fields", TextUtils.join("|", fields))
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
        UsosApiService::getGroup,
        HashMap<String, String>().apply {
            // All three values are required, and fields are joined with "|".
            put("course_unit_id", courseUnitId)
            put("group_number", groupNumber)
            put("fields", TextUtils.join("|", fields))
        }
    )
}

suspend fun getGroupMeetingDates(courseUnitId: String, groupNumber: String): List<ClassgroupDate> {
    val params = HashMap<String, String>()
    // The unit id goes under "unit_id" here, not "course_unit_id" as in getGroup.
    params["unit_id"] = courseUnitId
    params["group_number"] = groupNumber
    params["fields"] = "start_time|end_time|building_name|building_id|room_number"

    return asyncApiCall(UsosApiService::getClassgroupDates, params)
}

suspend fun getLatestGrade(): List<Grade> {
    val params = HashMap<String, String>()
    // No parameter besides the fixed fields: the value symbol, the report's id and course, and the
    // modification date.
    params["fields"] = "value_symbol|exam_report[id|course]|date_modified"

    return asyncApiCall(GetLatestGradeRef, params)
}

suspend fun getLecturerTestsList(
        fields: List<String> = listOf("course_edition[course|term]", "is_limited_to_groups",
        "class_groups[number|course_unit_id]", "root[id|name|description]")
): List<CourseTest> {
    // active_terms_only is fixed to "false". fields default to the same list as
    // getExamineeTestsList.
    val params = mapOf("active_terms_only" to "false", "fields" to TextUtils.join("|", fields))

    return asyncApiCall(GetLecturerTestsListRef, params)
}

suspend fun getMCard(): MCard {
    return asyncApiCall(UsosApiService::getMCard, emptyMap())
}

suspend fun getMeeting(meetingId: String): Meeting {
    val params = mapOf("meeting_id" to meetingId)

    // Lecturer is narrowed to id, and faculty and term to id and name. Naming fieldsSelector
    // selects the selector overload.
    val selector = with(Meeting.Selector) {
        id + name + comment + faculty("id","name") + term("id","name") + open + state +
                substantiationChoiceMode + lecturer("id") + autoAccept
    }

    return asyncApiCall(UsosApiService::getMeeting, params, fieldsSelector = selector)
}

suspend fun getMeetingCalendarTimetable(lecturerId: String, startDate: String? = null, days: Int = 7): List<MeetingDate> {
    // entries without a value are left out of the request
    val params = filterNotNullValues(mapOf("lecturer_id" to lecturerId, "start" to startDate, "days" to days.toString()))

    // The nested meeting selection is compiled from the meeting's own selectable fields and added
    // like any other field. The room carries its building id, name and location.
    val selector = with(MeetingDate.Selector) {
        id + comment + startTime + endTime + registrationStartTime + registrationEndTime + seatsLimit +
                reserveSeatsLimit + room("id","number","building[id|name|location]") + acceptedParticipantsCount + waitingParticipantsCount +
                meeting.compile(with(meeting.selectable) {
                    id + name + comment + faculty("id") + term("id") + open + autoAccept + state +
                            substantiationChoiceMode + groups("course_name","course_id","class_type","group_number")
                })
    }

    return asyncApiCall(UsosApiService::getMeetingCalendarTimetable, params, fieldsSelector = selector)
}

suspend fun getMeetingParticipant(participantId: String): MeetingParticipant {
    val params = mapOf("participant_id" to participantId)

    // Public and private notes are nested selections holding the note text and its id. The user is
    // narrowed to programmes with faculty logos, student status and student number.
    val selector = with(MeetingParticipant.Selector) {
        id + publicNotes.compile(with(publicNotes.selectable) {
            publicNote + id
        }) + privateNotes.compile(with(privateNotes.selectable) {
            privateNote + id
        }) + user("id","student_programmes[programme[name|faculty[id|logo_urls[50x50]]]]", "student_status", "student_number")
    }

    return asyncApiCall(UsosApiService::getMeetingParticipant, params, fieldsSelector = selector)
}

suspend fun getMeetingParticipants(meetingDateId: String): List<MeetingParticipant> {
    val params = mapOf("meeting_date_id" to meetingDateId)

    val selector = with(MeetingParticipant.Selector) {
        // Both substantiation kinds use their default field sets. External participants come with
        // their own name, e-mail and contact fields next to the USOS user data.
        id + isExternal + user("id", "first_name", "last_name", "titles", "student_status", "sex", "photo_urls[50x50]",
                "student_number") + externalFirstName + externalLastName +  externalEmail + externalContact + status + lecturerActions +
                substantiation.compile(substantiation.selectable.defaultFields) +
                rejectionSubstantiation.compile(rejectionSubstantiation.selectable.defaultFields) +
                substantiationMessage + rejectionSubstantiationMessage
    }

    return asyncApiCall(UsosApiService::getMeetingParticipants, params, fieldsSelector = selector)
}

suspend fun getMeetingRejectionSubstantiations(facultyId: String): List<Substantiation> {
    // Has the same shape as getMeetingsSubstantiations but calls the rejection-reasons service
    // method. Both send only fac_id plus the default fields.
    val method = UsosApiService::getMeetingRejectionSubstantiations
    val params = mapOf("fac_id" to facultyId)
    val selector = Substantiation.Selector.defaultFields
    return asyncApiCall(method, params, selector)
}

suspend fun getMeetingsCart(): List<MeetingParticipant> {
    val method = UsosApiService::getMeetingsCart
    val params: Map<String, String> = emptyMap()
    // These locals only shorten the nested selector paths below; none of them is sent by itself.
    val participant = MeetingParticipant.Selector
    val substantiation = participant.substantiation
    val publicNotes = participant.publicNotes
    val meetingDate = participant.meetingDate
    val date = meetingDate.selectable
    val meeting = date.meeting
    val meetingFields = meeting.selectable
    // Participant fields together with the nested date, room and meeting details
    val selector = participant.id + participant.isExternal + participant.status +
        participant.userActions + participant.numberInQueue +
        substantiation.compile(substantiation.selectable.defaultFields) +
        participant.substantiationMessage +
        publicNotes.compile(publicNotes.selectable.publicNote) +
        meetingDate.compile(
            date.id + date.startTime + date.endTime + date.acceptedParticipantsCount +
                date.waitingParticipantsCount + date.registrationStartTime +
                date.registrationEndTime + date.seatsLimit + date.reserveSeatsLimit +
                date.room("id", "number", "building[id|name]") +
                meeting.compile(
                    meetingFields.id + meetingFields.term("id", "name") +
                        meetingFields.groups("course_id", "course_name") + meetingFields.open +
                        meetingFields.name + meetingFields.lecturer("first_name", "last_name")
                )
        )
    // No parameter besides the fields built from the selector above.
    return asyncApiCall(method, params, selector)
}

suspend fun getMeetingsSubstantiations(facultyId: String): List<Substantiation> {
    val method = UsosApiService::getMeetingSubstantiations
    val params = mapOf("fac_id" to facultyId)
    val selector = Substantiation.Selector.defaultFields
    return asyncApiCall(method, params, selector)
}

suspend fun getNewsPage(
    start: Int,
    howMany: Int,
    facultiesFilter: Iterable<String> = emptyList(),
    imageSizes: Iterable<String>,
    fromDate: String
): News {
    // The image sizes go inside image_urls[...]. For example, ["100x100","500x500"] yields
    // image_urls[100x100|500x500]; an empty list yields image_urls[].
    val fields = "items[article[id|publication_date|title|headline_html|content_html|faculty[id|name]|event|image_urls[" +
        "${TextUtils.join("|", imageSizes)}]]]"
    val params = HashMap<String, String>()
    // An empty fromDate leaves from_date out entirely.
    if (fromDate != "") {
        params.put("from_date", fromDate)
    }
    params.put("fields", fields)
    params.put("num", howMany.toString())
    params.put("start", start.toString())
    // facpattern is sent only when at least one faculty is given.
    if (facultiesFilter.any()) {
        params.put("facpattern", TextUtils.join("|", facultiesFilter))
    }
    return asyncApiCall(UsosApiService::getNews, params)
}

suspend fun getOauthAccessToken(verifier: String): String {
    val params = mapOf("oauth_verifier" to verifier)
    // doesNotRequireAuthentication is forwarded to getUsosApiService. The verifier is the only
    // parameter, and the String result is what parseOAuthTokens reads.
    return asyncApiCall(UsosApiService::getAccessToken, params, doesNotRequireAuthentication = true)
}

suspend fun getOauthRequestToken(
    redirectUrl: String,
    scopes: List<String> = UsosApi.defaultScopes,
    checkSupportedScopes: Boolean = true
): String {
    var scopesToSend = scopes
    // Checking costs an extra installation-info request. Scopes that UsosApi.isScopeSupported
    // rejects for the server's machineVersion are dropped before sending.
    if (checkSupportedScopes) {
        val version = (getUsosApiInfo() as Installation).machineVersion
        scopesToSend = scopesToSend.filter { UsosApi.isScopeSupported(it, version) }
    }
    // If filtering removes every scope, an empty scopes value is sent.
    val params = mapOf("oauth_callback" to redirectUrl,
        "scopes" to TextUtils.join("|", scopesToSend)
    )
    return asyncApiCall(UsosApiService::getRequestToken, params, doesNotRequireAuthentication = true)
}

suspend fun getPrimaryGroups(
    groups: List<String>,
    fields: CompiledSelector<PrimaryGroup>
): Map<String, PrimaryGroup> {
    // The group ids are pipe-joined, and the fields come entirely from the caller's selector.
    val callRef = UsosApiService::getPrimaryGroups
    val params = mapOf(
        "primary_group_ids" to groups.joinToString("|")
    )
    return asyncApiCall(callRef, params, fields)
}

/**
 * Reads the form answer of the token calls, "oauth_token=...&oauth_token_secret=...".
 */
fun parseOAuthTokens(response: String): OauthTokens {
    // Each "&" part splits at its first "=". A part without "=" becomes a key with an empty value,
    // and a repeated key keeps its last value. For example,
    // "oauth_token=ab%2Bc&oauth_token_secret=x" gives token "ab+c" and secret "x".
    val values = response.trim().split("&").associate {
        it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }
    // A missing key passes null into OauthTokens.
    return OauthTokens(values["oauth_token"], values["oauth_token_secret"])
}

suspend fun getProgrammesInfo(
        programmesIds: Iterable<String>,
        fields: List<String> = listOf("faculty[id]")
): Map<String, Programme> {
    // Defaults to faculty[id] only; getUserFaculties also asks for all_faculties.
    val params = HashMap<String, String>().apply {
        this["programme_ids"] = TextUtils.join("|", programmesIds)
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApiService::getProgrammesInfo, params)
}

suspend fun getRegistrationRoundCourses(
        registrationRoundID: String
): List<CourseRegistrationDetails> {
    // The course is narrowed to id, name and faculty id, plus the user's own registration status,
    // choice number and validity.
    val fields = listOf(
            "course[id|name|fac_id]", "term_id", "status", "limits", "is_linkage_required",
            "registrations_count", "user_registration_status", "user_choice_number", "is_registration_valid")
    val args = mapOf(
            "registration_round_id" to registrationRoundID,
            "fields" to fields.joinToString("|")
    )
    return asyncApiCall(UsosApiService::getRegistrationRoundCourses, args)
}

suspend fun getRegistrationRounds(
        facultyId: String?,
        dateRanges: List<Pair<String, String>>
):
        List<RegistrationRound> {
    val argsList = dateRanges.map { (start, end) ->
        mapOf(
                "user_related" to "true",
                "start_date" to start,
                "end_date" to end,
                "fields" to "id|name|start_date|end_date|registration[id|description]"
        ) + run {
            // When `facultyId` is null, no `faculty_id` key is sent at all, rather than an empty
            // or "null" value. `run` only supplies a block to build the extra map that is added to
            // the base one.
            if (facultyId != null) mapOf("faculty_id" to facultyId) else emptyMap()
        }
    }

    // One request per date range; results are merged without duplicates.
    val asyncs = argsList.map { args ->
        coroutineScope {
            async { asyncApiCall(UsosApiService::getRegistrationRounds, args) }
        }
    }

    return asyncs.awaitAll().flatten().distinct()
}

suspend fun getRoom(
        roomId: String,
        fields: List<String>
): Room {
    // fields has no default, so the caller decides what the room carries.
    val params = mapOf(
            "room_id" to roomId,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getRoom, params)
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

    // date is sent as "start". days defaults to 1, so by default a single day is requested.
    val params = mapOf(
            "fields" to TextUtils.join("|", fields),
            "days" to days.toString(),
            "start" to date,
            "room_id" to roomId
    )

    return asyncApiCall(UsosApiService::getRoomTimetable, params)
}

suspend fun getSession(
        examrepId: String,
        number: String,
        fields: List<String>
): Session {
    // The session number is a string here, whereas getStudentGrade takes an Int and converts it.
    val args = HashMap<String, String>().apply {
        this["examrep_id"] = examrepId
        this["examrep_session_number"] = number
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApiService::getSession, args)
}

suspend fun getSignableDiplomaExamReports(
        fields: List<String> = listOf("id", "name", "status", "theses[id|type|titles]")

): List<DiplomaExamReport> {
    return asyncApiCall(UsosApiService::getSignableDiplomaExamReports, mapOf(
            "fields" to TextUtils.join("|", fields)))
}

suspend fun getStaffTimetable(
        userId: String,
        startDate: String? = null,
        days: Int = 7
): List<Timetable> {
    val args = HashMap<String, String>().apply {
        this["user_id"] = userId
        // start is added only when given; days and the fixed fields are always sent.
        if (startDate != null) this["start"] = startDate
        this["days"] = days.toString()
        this["fields"] = "start_time|end_time|course_id|course_name|classtype_name|building_name|building_id|room_number|unit_id|classtype_id|group_number"
    }
    return asyncApiCall(UsosApiService::getStaffTimetable, args)
}

suspend fun getStudentGrade(
        examrepId: String,
        session_number: Int,
        userId: String,
        fields: List<String>? = null
): StudentGrade {
    val params = HashMap<String, String>().apply {
        this["examrep_id"] = examrepId
        // The Int is converted with toString. student_id carries userId, and fields are put only
        // when non-null.
        this["examrep_session_number"] = session_number.toString()
        this["student_id"] = userId
        if (fields != null) {
            this["fields"] = TextUtils.join("|", fields)
        }
    }
    return asyncApiCall(UsosApiService::getStudentGrade, params)
}

suspend fun getStudentGrades(
        examrepId: String,
        userId: String,
        fields: List<String>? = null
): List<StudentGrade> {
    val args = HashMap<String, String>().apply {
        this["examrep_id"] = examrepId
        this["student_id"] = userId
        if (fields != null) {
            this["fields"] = TextUtils.join("|", fields)
        }
    }
    return asyncApiCall(UsosApiService::getStudentGrades, args)
}


suspend fun getStudentProgrammes(
        studentId: String,
        activeOnly: Boolean = true
): List<StudentProgramme> {

    val args = HashMap<String, String>().apply {
        this["fields"] = "id|programme"
        // active_only defaults to "true". studentId is sent as user_id, and the fields ask for id
        // and programme.
        this["active_only"] = if (activeOnly) "true" else "false"

        this["user_id"] = studentId
    }
    return asyncApiCall(UsosApiService::getStudentProgrammes, args)
}

suspend fun getStudentTestGrade(
        nodeId: String
): StudentTestGrade {
    // Sends a fixed field list: grade value, comment, grader and last change.
    val args = mapOf(
            "node_id" to nodeId,
            "fields" to "grade_value|comment|grader|last_changed"
    )
    return asyncApiCall(UsosApiService::getStudentTestGrade, args)
}

suspend fun getStudentTestPoint(
        nodeId: String
): StudentTestPoint {
    // Same as getStudentTestGrade, but with points in place of the grade value.
    val args = mapOf(
            "node_id" to nodeId,
            "fields" to "points|comment|grader|last_changed"
    )
    return asyncApiCall(UsosApiService::getStudentTestPoint, args)
}

suspend fun getStudentTestsList(): UserTests {
    val args = HashMap<String, String>().apply {

        // Only tests and terms are requested; no user id is sent.
        this["fields"] = "tests|terms"
    }
    return asyncApiCall(UsosApiService::getStudentTestsList, args)
}

suspend fun getSurvey(
        surveyId: String,
        fields: List<String> = listOf()
): Survey {
    val args = HashMap<String, String>().apply {
        this["survey_id"] = surveyId
        // An empty fields list sends an empty string rather than leaving the key out.
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApiService::getSurvey, args)
}

suspend fun getSurveys(
        surveyIds: List<String>,
        fields: List<String> = listOf()
): Map<String, Survey> {
    val args = HashMap<String, String>().apply {
        // Ids and fields are pipe-joined, and the result is a map.
        this["survey_ids"] = TextUtils.join("|", surveyIds)
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApiService::getSurveys, args)
}

suspend fun getSurveysAboutMe(fields: List<String>): List<Survey> {
    val args = HashMap<String, String>().apply {

        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApiService::getSurveysAboutMe, args)
}

suspend fun getSurveysToFill(
        withFilledOut: Boolean = false,
        fields: List<String> = listOf(
                "id", "name", "can_i_fill_out", "did_i_fill_out", "group[course_name|class_type|course_id]",
                "faculty", "survey_type", "lecturer[first_name|last_name]")
): List<Survey> {
    val args = HashMap<String, String>().apply {
        // include_filled_out is always sent. The default fields include group, faculty, survey
        // type and lecturer names.
        this["include_filled_out"] = if (withFilledOut) "true" else "false"
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApiService::getSurveysToFill, args)
}

suspend fun getTerm(
        termId: String,
        additionalFields: List<String> = listOf()
): Term {
    val args = HashMap<String, String>().apply {
        this["term_id"] = termId
        // "id" is always requested ahead of additionalFields.
        this["fields"] = TextUtils.join("|", listOf("id") + additionalFields)
    }
    return asyncApiCall(UsosApiService::getTerm, args)
}

suspend fun getTerms(termsIds: List<String>): Map<String, Term> {
    val args = HashMap<String, String>().apply {
        // Only the ids are sent; no fields parameter.
        this["term_ids"] = TextUtils.join("|", termsIds)
    }
    return asyncApiCall(UsosApiService::getTerms, args)
}


suspend fun getTestsNode(
        nodeId: String,
        fields: List<String>,
        recursive: Boolean = false
): TestNode {
    val args = HashMap<String, String>().apply {
        this["node_id"] = nodeId
        // String concatenation turns the Boolean into "true" or "false".
        this["recursive"] = "" + recursive
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApiService::getTestsNode, args)
}

suspend fun getTestsNode2(
        nodeId: String,
        fields: List<String>
): TestNode2 {
    val args = mapOf(
            "node_id" to nodeId,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getTestsNode2, args)
}

suspend fun getTestsNodeStats(nodeId: String): List<TestNodeStats> {
    val args = HashMap<String, String>().apply {
        // Only the node id is sent; no fields parameter.
        this["node_id"] = nodeId
    }
    return asyncApiCall(UsosApiService::getTestsNodeStats, args)
}

suspend fun getTestsRootNodes(
        nodeIds: List<String>,
        fields: List<String>
): Map<String, TestNode> {

    val args = HashMap<String, String>().apply {
        // Ids and fields are both pipe-joined, and the result is a map.
        this["node_ids"] = TextUtils.join("|", nodeIds)
        this["fields"] = TextUtils.join("|", fields)
    }
    return asyncApiCall(UsosApiService::getTestsRootNodes, args)
}

suspend fun getTokenRegistrationRounds(
    facultyId: String?,
    dateRanges: List<Pair<String, String>>,
): List<TokenRegistrationRound> {
    val paramsList = dateRanges.map { (startDate, endDate) ->
        val fields =
            listOf("id|name|start_date|end_date|registration[id|description]").joinToString("|")
        // faculty_id is added only for a non-null facultyId, and user_related is fixed to "true".
        mapOf(
            "user_related" to "true",
            "start_date" to startDate,
            "end_date" to endDate,
            "fields" to fields,
        ) + if (facultyId != null) mapOf("faculty_id" to facultyId) else emptyMap()
    }
    val requests =
        paramsList.map { params -> coroutineScope { async { DateRangeFetchBlock(params) } } }
    // The lists are flattened and deduplicated by TokenRegistrationRound equality, as in
    // getRegistrationRounds.
    return requests.awaitAll().flatten().distinct()
}

suspend fun getUniversityGuide(
        selector: CompiledSelector<Chapter> = Chapter {
            title + id + pages {
                id + title + entries {
                    id
                }
            }
        }
): List<Chapter> = asyncApiCall(
        method = UniversityGuideApiCall,
        params = mapOf("lang" to getApplicationLang()),
        fieldsSelector = selector
)


/**
 * imageSize is passed to imageUrls for each entry. No language is sent here, unlike in
 * getUniversityGuide.
 */
suspend fun getUniversityGuideChapter(chapterId: String, imageSize: String): Chapter = asyncApiCall(
        method = GetChapterRef,
        params = mapOf("chapter_id" to chapterId),
        fieldsSelector = Chapter {
            id + title + pages {
                id + title + entries {
                    id + title + content + imageUrls(imageSize)
                }
            }
        }
)


// The UPD and UPO receipts of an administrative document, saved like the document itself.
suspend fun getUpd(context: Context, documentId: String): Uri? =
        downloadFile(context, UsosApiService::getAdmDocUpd, mapOf("id" to documentId), "upd_$documentId")

suspend fun getUpo(context: Context, documentId: String): Uri? =
        downloadFile(context, UsosApiService::getAdmDocUpo, mapOf("id" to documentId), "upo_$documentId")

suspend fun getUserAccounts(): List<Account> {
    // Asks for the account number, name, faculty and currency.
    val params = mapOf("fields" to listOf(
            "account_number", "name", "faculty", "currency").joinToString("|"))
    return asyncApiCall(UsosApiService::getUserAccounts, params)
}

suspend fun getUserCards(): List<Card> = asyncApiCall(UsosApiService::getUserCards, mapOf())

suspend fun getUserCourses(): UserCourses {
    val params = HashMap<String, String>()
    // Each course edition comes with its passing status and the user's groups, narrowed to class
    // type and unit id, followed by the terms.
    val fields =
        "course_editions[course_id|course_name|term_id|passing_status|user_groups[class_type|course_unit_id]]|terms"
    params["fields"] = fields
    params["active_terms_only"] = "false"
    return asyncApiCall(UsosApiService::getUserCourses, params)
}

suspend fun getUserCoursesRegistrations(activeOnly: Boolean = false): List<RegistrationForCourses> {
    // active_only follows the flag. The rounds are nested under each registration, with the same
    // fields as getCourseRegistrationRounds.
    val params = mapOf(
        "active_only" to if (activeOnly) "true" else "false",
        "fields" to "id|faculty[id]|description|status|rounds[end_date|registration_mode|start_date|name|id|status|selection_limit]",
    )
    return asyncApiCall(UsosApiService::getUserCoursesRegistrations, params)
}

suspend fun getUserEctsPoints(): Map<String, Map<String, String>> = asyncApiCall(UsosApiService::getUserEctsPoints, mapOf())

suspend fun getUserFaculties(
    rootIfNoneFound: Boolean,
    extraFaculties: List<String>,
): List<FacultyUnit> {
    // These calls run one after another: the user, then the programmes, then the programme
    // details. A failure in any of them ends the function with that API exception.
    val user = getBasicUserData()
    val programmes = getUserProgrammes()
    val programmesIds = programmes.collectProgrammeIds()
    val programmesInfo = getProgrammesInfo(programmesIds, listOf("faculty[id]", "all_faculties"))
    val employmentFacultyIds = user.employmentPositions.orEmpty().mapNotNull { pos -> pos.faculty?.id }
    // union yields a set, so ids from programmes, employment and extras are deduplicated. For
    // example, programme faculty A, employment faculty A and extra B give {A, B}.
    var facultiesIds = programmesInfo.collectFacultyIds() union employmentFacultyIds union extraFaculties
    if (facultiesIds.isEmpty() && rootIfNoneFound) {
        // Fall back to the root institution of the installation
        val installation = getUsosApiInfo(Installation.institution())
        // listOfNotNull means a null institution id leaves the set empty, and the function then
        // returns an empty list below.
        facultiesIds = listOfNotNull(installation.institution.id).toSet()
    }
    if (facultiesIds.isEmpty()) return emptyList()
    val facultiesInfo =
        getFaculties(facultiesIds.toList(), listOf("id", "path[id]", "name"))
    // Null values are filtered out before returning, and the order follows the map returned by
    // getFaculties.
    return facultiesInfo.values.filterNotNull()
}

suspend fun getUserGroups(): GroupsUser {
    // The group fields are fixed. active_terms "false" and the app language are always sent.
    return asyncApiCall(
        UsosApiService::getUserGroups,
        hashMapOf(
            Pair(
                "fields",
                "course_name|course_unit_id|class_type|class_type_id|group_number|term_id|course_id"
            ),
            Pair("lang", getApplicationLang()),
            Pair("active_terms", "false")
        )
    )
}

/**
 * By default only the subject, content and send-to-myself flag are requested.
 */
suspend fun getUserMessage(
    messageId: String,
    fields: CompiledSelector<UserMessage> = UserMessage.Selector.subject
        .plus(UserMessage.Selector.content)
        .plus(UserMessage.Selector.sendToMyself)
): UserMessage = asyncApiCall(
    UsosApiService::getUserMessage,
    mapOf(Pair("message_id", messageId)),
    fields
)

suspend fun getUserMessages(
    statuses: List<UmailStatus> = UmailStatus.values().toList(),
    fields: CompiledSelector<UserMessage> = UserMessage.Selector.id
        .plus(UserMessage.Selector.subject)
        .plus(UserMessage.Selector.date)
        .plus(UserMessage.Selector.status)
): List<UserMessage> = asyncApiCall(
    UsosApiService::getUserMessages,
    mapOf(
        Pair(
            "status",
            statuses.joinToString(separator = "|", transform = UmailStatus::apiValue)
        )
    ),
    fields
)

suspend fun getUserPayments(): List<Payment> {
    // A fixed field list covering amounts, installment plans, deadline, interest, currency and
    // faculty.
    return asyncApiCall(
        UsosApiService::getUserPayments,
        mapOf(
            Pair(
                "fields",
                "id|saldo_amount|type|description|chosen_installment_plan|date_of_plan_choice|default_choice_date|available_installment_plans|state|account_number|payment_deadline|interest|total_amount|currency|faculty"
            )
        )
    )
}

suspend fun getUserProgrammes(
    activeOnly: Boolean = true,
    retrieveStages: Boolean = false,
    oldPrograms: Boolean = false
): List<StudentProgramme> {
    // stages is added to the fields only when retrieveStages is set. Both flags go as "true" or
    // "false".
    return asyncApiCall(
        UsosApiService::getStudentProgrammes,
        mapOf(
            Pair(
                "fields",
                if (retrieveStages) "id|programme[id|faculty[id]]|stages" else "id|programme[id|faculty[id]]"
            ),
            Pair("active_only", activeOnly.toString()),
            Pair("old_programs", oldPrograms.toString())
        )
    )
}

suspend fun getUserRemittances(): List<Remittance> {
    return asyncApiCall(
        UsosApiService::getUserRemittances,
        mapOf(
            Pair(
                "fields",
                "id|remaining|description|amount|status|is_settled|date|currency|faculty"
            )
        )
    )
}

suspend fun getUserTimetable(fromDate: String, days: Int = 1): List<Timetable> {
    // Requests the same fourteen fields as getRoomTimetable, with fromDate sent as start and days
    // defaulting to 1.
    return asyncApiCall(
        UsosApiService::getTimetable,
        hashMapOf(
            Pair(
                "fields",
                TextUtils.join(
                    "|",
                    listOf(
                        "type", "start_time", "end_time",
                        "course_id", "course_name",
                        "classtype_name", "lecturer_ids",
                        "building_name", "building_id",
                        "room_number", "room_id", "unit_id",
                        "classtype_id", "group_number"
                    )
                )
            ),
            Pair("days", days.toString()),
            Pair("start", fromDate)
        )
    )
}

suspend fun getUsersInfo(userIds: Iterable<String>, fields: List<String>? = null): Map<String, User> {
    // A null fields list falls back to the default set, while an empty list sends an empty fields
    // value.
    return asyncApiCall(
        UsosApiService::getUsersInfo,
        hashMapOf(
            Pair("user_ids", TextUtils.join("|", userIds)),
            Pair(
                "fields",
                TextUtils.join(
                    "|", fields ?: listOf(
                        "id", "first_name", "last_name", "titles", "photo_urls[50x50]",
                        "sex", "email", "has_email", "staff_status", "employment_positions"
                    )
                )
            )
        )
    )
}

/**
 * By default only machineVersion is requested; callers that need more, such as getUserFaculties,
 * pass their own selector.
 */
suspend fun getUsosApiInfo(fields: CompiledSelector<Installation> = Installation.Selector.machineVersion): Installation =
    asyncApiCall(
        UsosApiService::getApiInstallationInfo,
        emptyMap(),
        fields
    )

internal fun handleApiException(e: Exception, ignoreErrors: Boolean): Nothing {
    // The exception and its message are logged before classification, whatever ignoreErrors says.
    AppLogger.log(e.toString())
    e.message?.let { AppLogger.log(it) }
    val apiError = if (e is HttpException) {
        val apiErrorDescription = runCatching {
            // The error body is read as JSON; reading it consumes the body. A missing body or
            // unparsable content makes readValue throw, which runCatching turns into a
            // default-constructed ApiErrorDescription.
            jacksonObjectMapper().readValue(e.response()?.errorBody()?.string(), ApiErrorDescription::class.java)
        }.getOrNull() ?: ApiErrorDescription()
        val code = e.code()
        // The branches are tried in order, so status codes win over the error text. A 500 carrying
        // "method_forbidden" becomes ApiInternalErrorException, while a 403 with it becomes
        // ApiAuthenticationException.
        when {
            code == 500 -> ApiInternalErrorException(e)
            code == 503 -> ApiTechnicalBreakException(apiErrorDescription, null, code, e)
            code == 401 || apiErrorDescription.error == "method_forbidden" -> ApiAuthenticationException(
                apiErrorDescription, null, code, e
            )
            // A 400 whose error is "param_missing" and whose message mentions user_id is handled
            // like an authentication failure. The same error naming another parameter falls
            // through to ApiFailureException.
            code == 400 && apiErrorDescription.error == "param_missing"
                    && apiErrorDescription.message?.contains("user_id") == true -> ApiAuthenticationException(
                apiErrorDescription, null, code, e
            )
            else -> ApiFailureException(apiErrorDescription, null, code, e)
        }
    } else {
        // For non-HTTP errors, an IOException becomes ApiConnectionException with its message, or
        // "" if it has none. Anything else becomes ApiFailureException with no description or
        // code.
        if (e is IOException) ApiConnectionException(e.message ?: "", e) else ApiFailureException(
            null,
            e,
            null,
            e
        )
    }
    if (!ignoreErrors) {
        // Errors caused by an unknown host are not reported
        val potentialNetworkErrors = apiError.causeList.filterIsInstance<UnknownHostException>()
        if (potentialNetworkErrors.isEmpty()) {
            // runCatching keeps a failure inside Crashlytics from replacing the API error thrown
            // below.
            runCatching {
                FirebaseCrashlytics.getInstance().recordException(apiError)
            }
        }
    }
    // Thrown whether or not it was reported.
    throw apiError
}

suspend fun isGroupLecturer(
    courseUnitId: String,
    groupNumber: String
): Boolean = asyncApiCall(
    UsosApiService::isGroupLecturer,
    mapOf(
        "course_unit_id" to courseUnitId,
        "group_number" to groupNumber
    )
)

suspend fun makeMCardOrder(): OrderRequestStatus = asyncApiCall(UsosApiService::makeMCardOrder, emptyMap())

suspend fun meetingSignOff(
    meetingDateId: String
) {
    // Only the meeting date id is sent.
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
    // Both substantiation values are required here, unlike the other sign-up calls, where they may
    // be null and are then dropped.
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
    substantiationId: String?,
    substantiationMessage: String?
) {
    // Null substantiation values are removed by filterNotNullValues, while the personal fields are
    // always sent.
    asyncApiCall(
        UsosApiService::meetingSignUpForMeetingNonUsosPerson,
        filterNotNullValues(mapOf(
            "meeting_date_id" to meetingDateId,
            "first_name" to firstName,
            "last_name" to lastName,
            "status" to status,
            "email" to email,
            "contact_data" to contactData,
            "substantiation_id" to substantiationId,
            "substantiation_message" to substantiationMessage
        )).toLinkedHashMap()
    )
}

suspend fun meetingsDeleteNote(id: String, noteType: String) {
    // The id is sent as note_id together with the note type.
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
    // studentId is sent as user_id.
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
        "fields" to "message|status|receive_trials",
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
        // The programme and stage ids are added only when given, while has_linkage is always sent.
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
    substantiationId: String?,
    substantiationMessage: String
) {
    // Only status is requested back. The message language is the app's current language code, and
    // a null substantiation id is dropped.
    asyncApiCall(
        UsosApiService::rejectMeetingParticipant,
        filterNotNullValues(mapOf(
            "fields" to "status",
            "participant_id" to participantId,
            "substantiation_id" to substantiationId,
            "substantiation_message" to substantiationMessage,
            "message_lang_code" to AppLanguage.getLanguageCode()
        )).toLinkedHashMap()
    )
}

/**
 * A single group id is sent under the plural key custom_group_ids.
 */
suspend fun removeUserGroup(
    groupId: String
): String = asyncApiCall(
    UsosApiService::removeUserGroup,
    mapOf("custom_group_ids" to groupId)
)

/**
 * The message ids are pipe-joined.
 */
suspend fun removeUserMessages(
    messageIds: List<String>
): String = asyncApiCall(
    UsosApiService::removeUserMessages,
    mapOf("message_ids" to messageIds.joinToString("|"))
)

/**
 * The app's current language is sent with the document id.
 */
suspend fun requestDocumentAccessCode(
    docId: String
): RequestAccessCodeResponse = asyncApiCall(
    UsosApiService::generateCodeForAdmDoc,
    mapOf(
        "id" to docId,
        "lang" to getApplicationLang()
    )
)

/**
 * The positional true after the map is ignoreErrors, so a failure here is still thrown but never
 * reported to Crashlytics.
 */
suspend fun revokeCurrentAccessToken(
    deauthorize: Boolean = false
): String = asyncApiCall(
    UsosApiService::revokeCurrentAccessToken,
    hashMapOf<String, String>().apply {
        // deauthorize is sent only when true; otherwise the map stays empty.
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

private suspend fun <T> runApiCall(
    method: KFunction<T>,
    params: Map<String, String>,
    logRequest: Boolean = false,
    doesNotRequireAuthentication: Boolean = false
): T {
    // Only GET and POST are recognized. A method carrying neither ends in "Unknown request type",
    // which asyncApiCall then classifies as ApiFailureException.
    val requestAnnotations = listOf(GET::class, POST::class)
    // The HTTP method and path come from the service method's request annotation
    val httpRequest = method.annotations.firstOrNull {
        it.annotationClass in requestAnnotations
    }

    // The annotation's value, the relative path, becomes urlBase.
    val (requestType, urlBase) = when (httpRequest) {
        is GET ->
            Pair(RequestType.GET, httpRequest.value)
        is POST ->
            Pair(RequestType.POST, httpRequest.value)
        else ->
            throw Exception("Unknown request type")
    }

    // getUsosApiService receives the type, the path and the parameters, along with the logging and
    // authentication flags. The same map is then passed to the service method.
    val service = UsosApi.getUsosApiService(requestType, urlBase, params, logRequest = logRequest,
            doesNotRequireAuthentication = doesNotRequireAuthentication)

    // The reference is cast to a suspend function of service and map, then invoked. This works
    // only for service methods whose single parameter is the map; the unchecked cast is not
    // verified in advance.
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
        // num and start are strings, passed as given, and fields are fixed to id, name and terms.
        put("lang", lang)
        put("fields", "id|name|terms")
        put("num", num)
        put("start", start)
        put("name", name)
    }
)

/**
 * Both dates are passed unchanged. The default fields include location and the calendar flag.
 */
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
        // Each bound is added only when given; with neither, the request carries no parameters.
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
        // id, name and postal_address are always requested ahead of additionalFields, and
        // visibility is fixed to "public".
        put("fields", TextUtils.join("|", listOf("id", "name", "postal_address") + additionalFields))
        put("num", num)
        put("start", start)
        put("query", query)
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
        // The caller's fields go inside items[user[...]] and next_page is added. For example,
        // ["id","first_name"] gives "items[user[id|first_name]]|next_page", and an empty list
        // gives "items[user[]]|next_page".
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
    // Each call first fetches the installation's machineVersion, costing one extra request.
    val machineVersion = getUsosApiInfo().machineVersion
    // Older servers do not accept the instance name
    if (machineVersion < ApiVersion("6.5.0.0-0")) {
        return asyncApiCall(
            UsosApiService::setFcmRegistrationTokenAlt,
            mapOf("fcm_registration_token" to fcmRequestToken)
        )
    }

    // Build.MODEL, the device model string, is sent as the instance name.
    return asyncApiCall(
        UsosApiService::setFcmRegistrationToken,
        mapOf(
            "fcm_registration_token" to fcmRequestToken,
            "instance_name" to Build.MODEL
        )
    )
}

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

    // Empty recipient strings are left out, and send_summary appears only when requested; subject
    // and content are always sent.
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

    return asyncApiCall(UsosApiService::umailSendMessage, params)
}

/**
 * The server's version, read at start and after sign-in; null until known.
 */
var apiVersion: ApiVersion? = null

/**
 * A property named apiVersion already has a JVM setter setApiVersion(ApiVersion), so this function
 * would clash with it under the same JVM signature. JvmName renames it to storeApiVersion for Java
 * callers.
 */
@JvmName("storeApiVersion")
fun setApiVersion(version: ApiVersion) {
    apiVersion = version
}

/**
 * Sets a student's grade data in a test.
 */
suspend fun setTestStudentGrade(
    nodeId: String,
    studentId: String,
    gradeOrder: String?,
    publicComment: String,
    privateComment: String,
    modificationDate: String? = null
): String {
    // new_grades is a JSON object with a single key, the student id, mapping to the grade fields.
    // JSONObject converts the nested Kotlin maps into the string sent.
    val params = mapOf(
            "node_id" to nodeId,
            "new_grades" to JSONObject(mapOf(studentId to mapOf(
                    "order" to gradeOrder,
                    "public_comment" to publicComment,
                    "private_comment" to privateComment,
                    "last_changed" to modificationDate
            ))).toString()
    )

    return asyncApiCall(UsosApiService::setTestStudentGrade, params)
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
    // new_points has the same shape as new_grades, keyed by the student id, with points, comment
    // and last_changed inside.
    val params = mapOf(
            "node_id" to nodeId,
            "new_points" to JSONObject(mapOf(studentId to mapOf(
                    "points" to if (points.isNullOrBlank()) null else points,
                    "comment" to comment,
                    "last_changed" to modificationDate
            ))).toString()
    )

    return asyncApiCall(UsosApiService::setTestStudentPoints, params)
}

/**
 * Only report_id is sent.
 */
suspend fun signDiplomaExamReport(reportId: String) = asyncApiCall(UsosApiService::signDiplomaExamReport, mapOf("report_id" to reportId))

suspend fun signUpSpecificUserForMeeting(
    userId: String,
    meetingDateId: String,
    status: String,
    substantiationId: String?,
    substantiationMessage: String?
) {
    // The map is converted to a LinkedHashMap so the parameters keep the order they are written
    // in; a missing reason or comment is left out.
    asyncApiCall(UsosApiService::meetingSignUpSpecificUser, filterNotNullValues(mapOf(
        "user_id" to userId,
        "meeting_date_id" to meetingDateId,
        "status" to status,
        "substantiation_id" to substantiationId,
        "substantiation_message" to substantiationMessage)).toLinkedHashMap()
    )
}

/**
 * The mode is sent as its apiValue under attendance_mode.
 */
suspend fun updateAttendance(
    listId: String,
    studentId: String,
    mode: AttendanceMode
) = asyncApiCall(UsosApiService::updateAttendance, mapOf(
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
    // Every key is always sent: with the defaults, name and all lists go as empty strings.
    // "strict" is fixed to "false".
    val params = mapOf(
            "custom_group_id" to customGroupId,
            "name" to name,
            "primary_group_ids" to primaryGroupIds.joinToString("|"),
            "custom_group_ids" to customGroupIds.joinToString("|"),
            "emails" to emails.joinToString("|"),
            "user_ids" to userIds.joinToString("|"),
            "strict" to "false")

    asyncApiCall(UsosApiService::updateCustomGroup, params)
}

/**
 * The parameter names differ from the server keys: examId goes as examrep_id, publicComment as
 * comment and acquisitionDate as date_acquisition, all in written order.
 */
suspend fun updateStudentGrade(
    studentId: String,
    examId: String,
    examSessionNumber: String,
    newGradeSymbol: String,
    publicComment: String,
    privateComment: String,
    acquisitionDate: String
): String = asyncApiCall(UsosApiService::gradesUpdateGrade, mapOf(
        "student_id" to studentId,
        "examrep_id" to examId,
        "examrep_session_number" to examSessionNumber,
        "value_symbol" to newGradeSymbol,
        "comment" to publicComment,
        "private_comment" to privateComment,
        "date_acquisition" to acquisitionDate
).toLinkedHashMap())

/**
 * No parameter map is passed, so the default empty map is used. The course unit is narrowed to id.
 */
suspend fun userAttendanceLists(): List<AttendanceList> = asyncApiCall(
        UsosApiService::attendanceUserLists,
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
    // The selector overload of runApiCall adds the fields parameter and validates the result. The
    // function is inline with reified V so that it can test result types at run time.
    runApiCall(method, params, fieldsSelector, allowExtraFields, logRequest)
} catch (e: CancellationException) {
    // Cancellation is rethrown untouched here as well, so it never reaches wrapApiException.
    throw e
} catch (e: Exception) {
    // wrapApiException logs, classifies and may report the error. The throw happens here, in this
    // function.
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
    // The warning names the class of an unexpected list or map item; nulls are skipped without a
    // warning.
    val warn: (Any) -> Unit = { Log.w("AsyncUsosApi", "Unexpected item type: ${it::class.java.name}") }
    // Adding the pair replaces any "fields" already in params, so the selector always decides the
    // field list. The three-argument call resolves to the plain runApiCall, whose third parameter
    // is logRequest.
    val result = runApiCall(method, params + ("fields" to fieldsSelector.toFieldsParam()), logRequest)
    // A single V is validated directly, and list elements and map values are validated one by one.
    // Any other result, such as a String, passes through unchecked.
    when (result) {
        is V -> fieldsSelector.validate(result)
        is List<*> -> for (item in result) {
            if (item is V) fieldsSelector.validate(item)
            else if (item != null) warn(item)
        }
        is Map<*, *> -> for (item in result.values) {
            if (item is V) fieldsSelector.validate(item)
            else if (item != null) warn(item)
        }
    }
    return result
}

/**
 * The non-throwing twin of handleApiException: the same logging, reporting and classification,
 * with the exception returned for the caller to throw.
 */
internal fun wrapApiException(e: Exception, ignoreErrors: Boolean): Exception =
        try {
            // handleApiException always throws. The ApiException it throws is caught and returned,
            // so logging and reporting happen exactly once.
            handleApiException(e, ignoreErrors)
        } catch (apiError: ApiException) {
            apiError
        }

// Saves a file answer under the app's download folder and gives its Uri; an empty answer gives null.
private suspend fun downloadFile(
    context: Context,
    method: KFunction<ResponseBody>,
    params: Map<String, String>,
    fileName: String
): Uri? {
    // A failed request throws here, before any file is opened.
    val body = asyncApiCall(method, params)
    // Uses the app's external Downloads folder when it is available; otherwise, when
    // getExternalFilesDir returns null, the internal files directory.
    val directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
    // The extension comes from the content type's subtype. For example, application/pdf gives
    // ".pdf", so the name becomes document_7.pdf; without a content type, no extension is added.
    val extension = body.contentType()?.subtype?.let { ".$it" } ?: ""
    val file = File(directory, fileName + extension)
    // The copy runs on Dispatchers.IO, and opening the output stream overwrites any existing file
    // with the same name.
    val size = withContext(Dispatchers.IO) {
        body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
    }
    // copyTo returns the number of bytes copied, so an empty body yields null instead of a Uri.
    return if (size > 0) Uri.fromFile(file) else null
}
