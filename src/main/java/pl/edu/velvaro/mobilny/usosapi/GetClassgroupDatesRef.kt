package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

/**
 * Holds getClassgroupDates unbound; invoke it with a service instance, then its own arguments.
 */
val GetClassgroupDatesRef = UsosApiService::getClassgroupDates
