/*
 * Tracks and clears the API login state. A login counts only when both the token and the token
 * secret are stored in the default preferences. fragmentNeedLogin can wipe the tokens and cached
 * user data before opening LoginActivity, and deleteAllUserData and deleteAppFile empty the app
 * cache directory recursively.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.content.Context
import android.content.Intent
import androidx.annotation.MainThread
import androidx.preference.PreferenceManager
import app.base.CacheStorage
import app.config.UserModel
import pl.edu.velvaro.mobilny.LoginActivity
import java.io.File
import java.io.Serializable

fun getApiRedirectUrl(): String {
    return "pl.poznan.ue.mobilny://usos_api_redirect"
}

fun isUserLoggedInApi(applicationContext: Context): Boolean {
    val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    // A missing key reads as an empty string, so an absent token or secret means logged out.
    return preferences.getString(PREFERENCES_TOKEN_TAG, "")!!.isNotEmpty()
            && preferences.getString(PREFERENCES_TOKEN_SECRET_TAG, "")!!.isNotEmpty()
}

fun deleteAllUserData(context: Context?): Boolean {
    if (context == null)
        return false
    UserModel.deleteUserCache()
    UserModel.current = null

    // Returns true when the cache directory is absent or every file in it was deleted. The
    // directory itself is kept.
    return context.cacheDir.run { !exists() || deleteAppFile(this) }
}

private fun deleteAppFile(file: File?): Boolean {
    if (file == null)
        return true
    return when {
        // map deletes every child before all checks the results, so one failure does not stop the
        // rest. A null listing counts as success.
        file.isDirectory -> file.list()?.map { deleteAppFile(File(file, it)) }?.all { it } ?: true
        else -> file.delete()
    }
}

@MainThread
fun fragmentNeedLogin(context: Context?,
                 scopes: List<String> = UsosApi.defaultScopes,
                 loginReasonString: Int? = null,
                 autoSignIn: Boolean = false,
                 clearCache: Boolean = true) {
    // todo: don't clean cache every time
    if (context == null)
        return

    if (clearCache) {
        UsosApi.clearApiTokens(context)
        deleteAllUserData(context)
        CacheStorage.setReady()
    }

    val intent = Intent(context, LoginActivity::class.java)
    intent.putExtra("SCOPES", scopes as Serializable)
    // LOGIN_REASON is added only when a reason is given.
    loginReasonString?.run { intent.putExtra("LOGIN_REASON", this) }
    intent.putExtra("AUTO_SIGN_IN", autoSignIn)
    context.startActivity(intent)
}
