/*
 * Unbound getLecturerTestsList reference, so invoking it takes the service receiver first.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

val GetLecturerTestsListRef = UsosApiService::getLecturerTestsList
