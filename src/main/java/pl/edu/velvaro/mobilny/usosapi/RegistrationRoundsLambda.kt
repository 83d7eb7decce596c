package pl.edu.velvaro.mobilny.usosapi

import kotlinx.coroutines.CoroutineScope

// Coroutine block that fetches the registration rounds for these request arguments
fun Map<String, String>.getRegistrationRounds(): suspend CoroutineScope.() -> Any? = {
    asyncApiCall(GetRegistrationRoundsRef, this@getRegistrationRounds)
}
