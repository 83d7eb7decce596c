package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

/**
 * Holds getProgrammesInfo. Invoke it with the service instance, then the method's own arguments.
 */
val ProgrammesInfoCall = UsosApiService::getProgrammesInfo
