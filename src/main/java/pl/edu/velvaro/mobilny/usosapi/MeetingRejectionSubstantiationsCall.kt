/*
 * Adapts getMeetingRejectionSubstantiations to the shared suspend call signature of service plus
 * params, which reach the service as given.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class MeetingRejectionSubstantiationsCall : suspend (UsosApiService, Map<String, Any?>) -> Any? {
    override suspend operator fun invoke(service: UsosApiService, params: Map<String, Any?>) =
        service.getMeetingRejectionSubstantiations(params)

    companion object {
        val instance = MeetingRejectionSubstantiationsCall()
    }
}
