/*
 * Logs the user out by disabling the cache, revoking the token, clearing stored tokens and the
 * back stack, showing the login screen and finishing the activity.
 */
package app.common

import app.base.CacheStorage

import kotlinx.coroutines.CoroutineScope

import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.revokeCurrentAccessToken

class LogoutLambda(val activity: MainActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        CacheStorage.enabled = false
        // runCatching swallows any failure of the remote revocation, so the local tokens are still
        // cleared and the activity still finishes.
        runCatching { revokeCurrentAccessToken() }
        UsosApi.clearApiTokens(activity.applicationContext)
        activity.clearBackStack()
        fragmentNeedLogin(activity)
        activity.finish()
    }
}
