/*
 * Passes params unchanged to the caller-supplied service's termsSearch and returns its result.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

object TermsSearchCall {
  suspend operator fun invoke(
    service: UsosApiService,
    params: Map<String, String>,
  ) = service.termsSearch(params)
}
