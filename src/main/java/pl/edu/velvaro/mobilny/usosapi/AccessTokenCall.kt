/*
 * Passes params unchanged to the caller-supplied service's getAccessToken and returns its result,
 * bypassing asyncApiCall.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

object AccessTokenCall {
  suspend operator fun invoke(
    service: UsosApiService,
    params: Map<String, String>,
  ) = service.getAccessToken(params)
}
