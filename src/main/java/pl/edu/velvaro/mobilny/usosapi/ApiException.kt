package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.errors.ApiErrorDescription
import retrofit2.HttpException
import java.io.IOException

/**
 * The message joins only the parts present with "; ", for example "HTTP code: 401; API error:
 * ...", and is empty when all three are null.
 */
sealed class ApiException(
        val error: ApiErrorDescription?,
        applicationError: Throwable? = null,
        responseCode: Int? = null,
        inner: Exception?
) : Exception(
        listOfNotNull(
                responseCode?.run { "HTTP code: ${this}" },
                error?.run { userMessages ?: message }?.run { "API error: ${this}" },
                applicationError?.run { "app error: " + this }).joinToString("; "),
        inner
)

/**
 * A 500 from the server; its body is not carried over.
 */
class ApiInternalErrorException(e: HttpException) : ApiException(null, null, e.code(), e)

/**
 * A 503: the server is down for maintenance.
 */
class ApiTechnicalBreakException(
        error: ApiErrorDescription?,
        applicationError: Throwable?,
        responseCode: Int?,
        inner: Exception?
) : ApiException(error, applicationError, responseCode, inner)

/**
 * The token is missing, wrong or revoked, or lacks a scope: the user has to sign in again.
 */
class ApiAuthenticationException(
        error: ApiErrorDescription?,
        applicationError: Throwable?,
        responseCode: Int?,
        inner: Exception?
) : ApiException(error, applicationError, responseCode, inner)

class ApiFailureException(
        error: ApiErrorDescription?,
        applicationError: Throwable?,
        responseCode: Int?,
        inner: Exception?
) : ApiException(error, applicationError, responseCode, inner)

/**
 * The server could not be reached (no network, unknown host, timeout).
 */
class ApiConnectionException(override val message: String, e: IOException) : ApiException(null, null, null, e)
