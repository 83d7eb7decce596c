/*
 * Unbound getRegistrationRounds reference, which the Map extension getRegistrationRounds passes to
 * asyncApiCall.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

val GetRegistrationRoundsRef = UsosApiService::getRegistrationRounds
