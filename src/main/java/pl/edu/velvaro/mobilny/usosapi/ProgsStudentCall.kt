/*
 * Passes params unchanged to the caller-supplied service's getStudentProgrammes and returns its
 * result.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

object ProgsStudentCall {
  suspend operator fun invoke(
    service: UsosApiService,
    params: Map<String, String>,
  ) = service.getStudentProgrammes(params)
}
