/*
 * Adapts getBuildings to the shared suspend call signature; the params map is handed to the
 * service as given.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class BuildingsCall : suspend (UsosApiService, Map<String, Any?>) -> Any? {
    override suspend operator fun invoke(service: UsosApiService, params: Map<String, Any?>) =
        service.getBuildings(params)

    companion object {
        val instance = BuildingsCall()
    }
}
