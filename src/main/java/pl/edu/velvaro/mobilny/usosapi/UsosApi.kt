/*
 * Holds the API's OAuth 1.0a state in one process-wide object and builds a new signed Retrofit
 * service for every request. During sign-in, setTokenParameters stores the request token and the
 * user is sent to authorizeUrl; the access token then takes its place. saveApiTokens and
 * loadSavedApiTokens carry the pair across runs, and clearApiTokens drops it. Settings are read
 * again through setting() on each use, so a changed preference takes effect at the next service
 * built. Inside each service, OAuthParametersToHeader runs before SigningInterceptor and moves
 * oauth_ form fields into the consumer, so they are signed in the header.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.content.Context
import androidx.preference.PreferenceManager
import app.json.JsonProvider
import app.util.AppLogger
import oauth.signpost.http.HttpParameters
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion
import pl.edu.velvaro.mobilny.entities.services.UsosApiService
import pl.poznan.ue.mobilny.R
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer
import se.akerfeldt.okhttp.signpost.SigningInterceptor
import java.util.concurrent.TimeUnit

/**
 * SharedPreferences key of the saved token; putString with a null value removes the key, so a null
 * token is saved as no entry.
 */
const val PREFERENCES_TOKEN_TAG = "preferences_TOKEN"

const val PREFERENCES_TOKEN_SECRET_TAG = "preferences_TOKEN_SECRET"

/**
 * The client of the university's API: where it is, the app's OAuth 1.0a consumer and the user's
 * tokens, and the signed service each request goes through.
 *
 * The server's address and the consumer key and secret are settings, not code: the default
 * SharedPreferences keys api_base_url, api_consumer_key and api_consumer_secret, else the string
 * resources of the same names. They are read through the application context that the token
 * calls (loadSavedApiTokens, saveApiTokens, clearApiTokens) bring.
 */
object UsosApi {

    /**
     * Application context kept by keep(). setting() prefers it, falls back to
     * MusosApplication.app, and gives "" when neither can be read.
     */
    private var context: Context? = null

    // The request token while signing in, then the access token
    private var token: String? = null
    private var tokenSecret: String? = null

    /**
     * Set only through setTokenParameters and reset to "" by clearApiTokens; it is not saved with
     * the tokens.
     */
    var verifier: String = ""
        private set

    @Volatile
    var extraLoggingEnabled = false

    private var demoRun = false

    // Scopes that older servers don't know, with the version that brought them
    private val scopeMinVersions = mapOf("session_attendance" to ApiVersion("6.7.2.0-4"))

    /**
     * session_attendance is the entry that scopeMinVersions ties to a minimum server version, so
     * isScopeSupported is the check for it.
     */
    val defaultScopes: List<String> = listOf(
        "studies", "offline_access", "email", "photo", "grades", "crstests", "cards", "payments",
        "mailclient", "events", "surveys_filling", "surveys_reports", "staff_perspective", "other_emails",
        "session_attendance"
    )

    /**
     * Ends with "/", as the services' paths are relative ("services/...").
     */
    val baseUrl: String
        get() = setting("api_base_url", R.string.api_base_url).let { if (it.isEmpty() || it.endsWith("/")) it else "$it/" }

    /**
     * Must be read after setTokenParameters has stored the request token, which goes to the
     * authorize page as oauth_token; baseUrl's trailing slash joins the path.
     */
    val authorizeUrl: String
        get() = baseUrl + "services/oauth/authorize?oauth_token=" + token

    val hasTokens: Boolean
        get() = !token.isNullOrEmpty() && !tokenSecret.isNullOrEmpty()

    /**
     * The preference comes first and the resource second: a missing or empty preference falls back
     * to the string resource, e.g. api_base_url unset in preferences gives R.string.api_base_url.
     * runCatching covers MusosApplication.app throwing.
     */
    private fun setting(key: String, defaultResId: Int): String {
        val context = context ?: runCatching { MusosApplication.app }.getOrNull() ?: return ""
        val value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)
        return if (value.isNullOrEmpty()) context.getString(defaultResId) else value
    }

    private fun keep(context: Context) {
        // Keeps the application context rather than the one passed in, so a passed activity is not
        // held; the passed context is kept only when it has none.
        this.context = context.applicationContext ?: context
    }

    /**
     * JvmName is needed because the property's own setter already compiles to
     * setExtraLoggingEnabled, and this function would clash with it on the JVM.
     */
    @JvmName("enableExtraLogging")
    fun setExtraLoggingEnabled(enabled: Boolean) {
        extraLoggingEnabled = enabled
    }

    fun setDemoRun(demoRun: Boolean) {
        this.demoRun = demoRun
    }

    // No server set: nothing can be asked of the API.
    fun isApiDisabled(): Boolean = baseUrl.isEmpty()

    fun isScopeSupported(scope: String, version: ApiVersion): Boolean =
        version >= (scopeMinVersions[scope] ?: ApiVersion(""))

    /**
     * The secret and the verifier stay as they were unless new ones are given (the access-token
     * step passes the request token with its verifier only).
     */
    fun setTokenParameters(token: String?, tokenSecret: String? = null, oauthVerifier: String? = null) {
        // The token is always replaced, null included; a null here makes hasTokens false while the
        // secret is kept.
        this.token = token
        if (tokenSecret != null) this.tokenSecret = tokenSecret
        if (oauthVerifier != null) verifier = oauthVerifier
    }

    fun saveApiTokens(context: Context) {
        keep(context)
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(PREFERENCES_TOKEN_TAG, token)
            .putString(PREFERENCES_TOKEN_SECRET_TAG, tokenSecret)
            .apply()
    }

    fun loadSavedApiTokens(context: Context) {
        keep(context)
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key gives null, which leaves hasTokens false until a new sign-in.
        token = preferences.getString(PREFERENCES_TOKEN_TAG, null)
        tokenSecret = preferences.getString(PREFERENCES_TOKEN_SECRET_TAG, null)
    }

    fun clearApiTokens(context: Context) {
        keep(context)
        token = null
        tokenSecret = null
        verifier = ""
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .remove(PREFERENCES_TOKEN_TAG)
            .remove(PREFERENCES_TOKEN_SECRET_TAG)
            .apply()
    }

    /**
     * A service for one request: each request is signed (OAuth 1.0a, HMAC-SHA1) with the consumer
     * and, when there is one, the token held (the request token while signing in, else the access
     * token). The timeout is in seconds.
     */
    fun getUsosApiService(
        type: RequestType,
        path: String,
        params: Map<String, String>,
        timeout: Long = 30L,
        logRequest: Boolean = false,
        doesNotRequireAuthentication: Boolean = false
    ): UsosApiService {
        // Only the verb, the path and the parameter names are logged; parameter values are never
        // written here.
        if (logRequest || extraLoggingEnabled) {
            AppLogger.log("UsosApi", "$type $path ${params.keys}" + if (doesNotRequireAuthentication) " (token call)" else "", false)
        }
        // Each service gets a new consumer, so it picks up the current settings and token; a
        // service built earlier keeps the token it was built with.
        val consumer = OkHttpOAuthConsumer(setting("api_consumer_key", R.string.api_consumer_key),
            setting("api_consumer_secret", R.string.api_consumer_secret))
        // With no token, requests are signed with the consumer alone, as when no token is held
        // yet.
        if (!token.isNullOrEmpty()) consumer.setTokenWithSecret(token, tokenSecret)
        // Application interceptors run in the order they are added, so the oauth_ fields are moved
        // before SigningInterceptor computes the signature.
        val client = OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .addInterceptor(OAuthParametersToHeader(consumer))
            .addInterceptor(SigningInterceptor(consumer))
            .build()
        // Scalars is added before Jackson because Retrofit uses the first converter that accepts a
        // type, so String bodies stay plain text.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(JsonProvider.objectMapper()))
            .build()
            .create(UsosApiService::class.java)
    }

    /**
     * The token calls' oauth_callback and oauth_verifier go in the Authorization header, where the
     * signer writes its oauth_ parameters, and no longer in the form: sent twice they would be
     * signed twice.
     */
    private class OAuthParametersToHeader(private val consumer: OkHttpOAuthConsumer) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Only form bodies are rewritten; any other body, or none, goes on unchanged.
            val body = request.body as? FormBody ?: return chain.proceed(request)
            val oauthParameters = HttpParameters()
            val form = FormBody.Builder()
            for (i in 0 until body.size) {
                // name() is the decoded name, used for the prefix test; the other fields are
                // copied in their encoded form so the body keeps its bytes. Example:
                // oauth_verifier=v&lang=pl becomes the body lang=pl, with oauth_verifier among the
                // signing parameters.
                if (body.name(i).startsWith("oauth_")) oauthParameters.put(body.name(i), body.value(i), true)
                else form.addEncoded(body.encodedName(i), body.encodedValue(i))
            }
            // With no oauth_ field, the original request goes on unchanged.
            if (oauthParameters.isEmpty()) return chain.proceed(request)
            // These are set on this service's own consumer, which SigningInterceptor uses next to
            // sign and write the header.
            consumer.setAdditionalParameters(oauthParameters)
            return chain.proceed(request.newBuilder().method(request.method, form.build()).build())
        }
    }
}
