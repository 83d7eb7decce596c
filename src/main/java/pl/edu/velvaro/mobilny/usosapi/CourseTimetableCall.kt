/*
 * Holds getTimetableCourseEdition unbound; invoke it with a service instance, then its own
 * arguments.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

val CourseTimetableCall = UsosApiService::getTimetableCourseEdition
