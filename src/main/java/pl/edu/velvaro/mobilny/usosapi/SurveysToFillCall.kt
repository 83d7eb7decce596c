/*
 * Adapts getSurveysToFill to the shared suspend call signature; the params map is handed to the
 * service as given.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class SurveysToFillCall : suspend (UsosApiService, Map<String, Any?>) -> Any? {
    override suspend operator fun invoke(service: UsosApiService, params: Map<String, Any?>) =
        service.getSurveysToFill(params)

    companion object {
        val instance = SurveysToFillCall()
    }
}
