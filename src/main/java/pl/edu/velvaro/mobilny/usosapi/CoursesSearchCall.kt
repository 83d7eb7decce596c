package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

/**
 * Adapts coursesSearch to the shared suspend call signature; params pass through unchanged to
 * the service.
 */
class CoursesSearchCall : suspend (UsosApiService, Map<String, Any?>) -> Any? {
    override suspend operator fun invoke(service: UsosApiService, params: Map<String, Any?>) =
        service.coursesSearch(params)

    companion object {
        val instance = CoursesSearchCall()
    }
}
