/*
 * Passes params unchanged to the caller-supplied service's getTerm and returns its result.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

object TermCall {
  suspend operator fun invoke(
    service: UsosApiService,
    params: Map<String, String>,
  ) = service.getTerm(params)
}
