/*
 * Fetches the user's timetable list from services/tt/user with a POST request. The same parameter
 * map is used both to build the service and to make the call.
 */
package app.timetable2

import kotlinx.coroutines.withTimeout
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.RequestType
import pl.edu.velvaro.mobilny.usosapi.UsosApi

object TimetableLoader {

    suspend fun load(paramsWithApiKey: HashMap<String, String>): List<Timetable>? =
        runCatching {
            // Any timeout (30 s) or request failure gives null instead of throwing.
            withTimeout(30_000L) {
                // Building the service and making the request must finish together within the
                // outer 30 s limit.
                val service = UsosApi.getUsosApiService(
                        RequestType.POST,
                        "services/tt/user",
                        paramsWithApiKey,
                        15L
                )
                service.getTimetable(paramsWithApiKey)
            }
        }.getOrNull()
}
