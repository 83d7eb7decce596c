package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

/**
 * Takes no service argument, so asyncApiCall must supply the service itself.
 */
object CalendarEntriesFetch {
  // Runs the request through asyncApiCall with its default options.
  suspend operator fun invoke(params: Map<String, String>) =
    asyncApiCall(UsosApiService::getCalendarEntries, params)
}
