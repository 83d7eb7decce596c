package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.errors.ApiErrorDescription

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
