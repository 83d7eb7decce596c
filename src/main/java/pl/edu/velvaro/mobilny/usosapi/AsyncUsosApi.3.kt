package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.errors.ApiErrorDescription
import pl.edu.velvaro.mobilny.entities.groups.GroupsUser
import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus
import pl.edu.velvaro.mobilny.entities.mailclient.UserMessage
import pl.edu.velvaro.mobilny.entities.payments.Payment
import pl.edu.velvaro.mobilny.entities.payments.Remittance
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User
import retrofit2.HttpException
import app.util.AppLogger
import java.io.IOException
import java.net.UnknownHostException

suspend fun getUserGroups(): GroupsUser {
    return asyncApiCall(
        ApiUserMethods::getUserGroups,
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

suspend fun getUserMessage(
    messageId: String,
    fields: CompiledSelector<UserMessage> = UserMessage.Selector.subject
        .plus(UserMessage.Selector.content)
        .plus(UserMessage.Selector.sendToMyself)
): UserMessage = asyncApiCall(
    ApiMailclientMethods::getUserMessage,
    mapOf(Pair("message_id", messageId)),
    fields
)

/**
 * By default every status is requested, joined with "|", for example two statuses give "a|b" from
 * their apiValue strings.
 */
suspend fun getUserMessages(
    statuses: List<UmailStatus> = UmailStatus.values().toList(),
    fields: CompiledSelector<UserMessage> = UserMessage.Selector.id
        .plus(UserMessage.Selector.subject)
        .plus(UserMessage.Selector.date)
        .plus(UserMessage.Selector.status)
): List<UserMessage> = asyncApiCall(
    ApiMailclientMethods::getUserMessages,
    mapOf(
        Pair(
            "status",
            statuses.joinToString(separator = "|", transform = UmailStatus::apiValue)
        )
    ),
    fields
)

suspend fun getUserPayments(): List<Payment> {
    return asyncApiCall(
        ApiPaymentsMethods::getUserPayments,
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
    return asyncApiCall(
        ApiProgsMethods::getProgsStudent,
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
        ApiPaymentsMethods::getUserRemittances,
        mapOf(
            Pair(
                "fields",
                "id|remaining|description|amount|status|is_settled|date|currency|faculty"
            )
        )
    )
}

/**
 * Returns entries for days consecutive days beginning at fromDate, which is passed to the server
 * unchanged.
 */
suspend fun getUserTimetable(fromDate: String, days: Int = 1): List<Timetable> {
    return asyncApiCall(
        ApiTtMethods::getUserTimetable,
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

/**
 * The result is keyed by user id. Passing fields replaces the whole default list rather than
 * adding to it.
 */
suspend fun getUsersInfo(userIds: Iterable<String>, fields: List<String>? = null): Map<String, User> {
    return asyncApiCall(
        ApiUsersUserMethods::getUsersInfo,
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

suspend fun getUsosApiInfo(fields: CompiledSelector<Installation> = Installation.Selector.machineVersion): Installation =
    asyncApiCall(
        ApiInstallationMethods::getApiInstallationInfo,
        emptyMap(),
        fields
    )

/**
 * Always throws; the return type Nothing lets callers use it as the final expression of a catch
 * block. With ignoreErrors set, the error is still logged and thrown, only not reported.
 */
internal fun handleApiException(e: Exception, ignoreErrors: Boolean): Nothing {
    AppLogger.log(e.toString())
    e.message?.let { AppLogger.log(it) }
    val apiError = if (e is HttpException) {
        // If the error body is absent or not valid JSON, an empty description is used so
        // classification still proceeds on the status code alone.
        val apiErrorDescription = runCatching {
            jacksonObjectMapper().readValue(e.response()?.errorBody()?.string(), ApiErrorDescription::class.java)
        }.getOrNull() ?: ApiErrorDescription()
        val code = e.code()
        when {
            // A 500 is wrapped without the parsed description; the server's body is not carried
            // into this exception.
            code == 500 -> ApiInternalErrorException(e)
            code == 503 -> ApiTechnicalBreakException(apiErrorDescription, null, code, e)
            // method_forbidden counts as an authentication failure whatever the HTTP status, and
            // this branch is checked before the generic fallback.
            code == 401 || apiErrorDescription.error == "method_forbidden" -> ApiAuthenticationException(
                apiErrorDescription, null, code, e
            )
            // A 400 for a missing user_id parameter is treated as an authentication failure rather
            // than a generic one, so callers react as they would to a 401.
            code == 400 && apiErrorDescription.error == "param_missing"
                    && apiErrorDescription.message?.contains("user_id") == true -> ApiAuthenticationException(
                apiErrorDescription, null, code, e
            )
            else -> ApiFailureException(apiErrorDescription, null, code, e)
        }
    } else {
        // Non-HTTP IOExceptions become connection errors; a null message is replaced with an empty
        // string. Any other exception is a generic failure with no description or status code.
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
            // Reporting is wrapped so that a failure in the crash reporter cannot replace the API
            // exception thrown below.
            runCatching {
                FirebaseCrashlytics.getInstance().recordException(apiError)
            }
        }
    }
    // Thrown after logging and reporting, so both happen even when the caller catches it.
    throw apiError
}

suspend fun isGroupLecturer(
    courseUnitId: String,
    groupNumber: String
): Boolean = asyncApiCall(
    ApiCoursesMethods::isGroupLecturer,
    mapOf(
        "course_unit_id" to courseUnitId,
        "group_number" to groupNumber
    )
)
