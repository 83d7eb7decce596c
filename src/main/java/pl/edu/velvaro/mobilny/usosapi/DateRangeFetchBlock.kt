/*
 * Hands the getTokenRegistrationRounds reference and the caller's params map, unchanged, to
 * asyncApiCall in this scope.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlinx.coroutines.CoroutineScope

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

suspend fun CoroutineScope.DateRangeFetchBlock(
    params: Map<String,String>
) = asyncApiCall(UsosApiService::getTokenRegistrationRounds, params)
