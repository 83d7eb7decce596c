/*
 * Runs a two-phase OAuth-style sign-in against UsosApi, showing progress on a column of
 * LoginFlowStep views. The first phase is startLoginFlow. It checks connectivity, reads the API
 * info, obtains a request token and opens the authorize URL in a Custom Tab. The second phase
 * starts when the browser returns a URI with the app's scheme through onCreate or onNewIntent.
 * handleRedirect then exchanges the verifier for access tokens, saves them, loads user data and
 * opens MainActivity. Token parameters live in UsosApi and are overwritten at each stage, so the
 * stages must run in this order; any failure is reported to Crashlytics and reveals the retry
 * button.
 */
package pl.edu.velvaro.mobilny

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.lifecycleScope
import app.base.CacheStorage
import app.binding.ActivityLoginBinding
import app.common.DemoRunCoroutine
import app.common.ExpandCollapseClickListener
import app.common.MultiActionClickListener
import app.common.SupportEmailClickListener
import app.services.getService
import app.util.NoOpDialogListener
import app.util.UiUtils.showMessageDialog
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase
import app.base.BaseActivity
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.login.LoginFlowStep
import pl.edu.velvaro.mobilny.notifications.MessagingService
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.getApiRedirectUrl
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getOauthAccessToken
import pl.edu.velvaro.mobilny.usosapi.getOauthRequestToken
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo
import pl.edu.velvaro.mobilny.usosapi.parseOAuthTokens
import pl.edu.velvaro.mobilny.usosapi.setApiVersion
import pl.poznan.ue.mobilny.R
import kotlin.random.Random
import kotlin.random.nextULong

class LoginActivity : BaseActivity() {
    lateinit var binding: ActivityLoginBinding

    /**
     * Read from the AUTO_SIGN_IN extra. When true, the flow starts as soon as the activity is
     * created, and the browser launch gets FLAG_ACTIVITY_NO_ANIMATION.
     */
    private var autoSignIn: Boolean = false
    /**
     * Set while a redirect is being exchanged for tokens, so a second redirect arriving meanwhile
     * is ignored; guarded by synchronizing on the activity.
     */
    private var redirectInProgress: Boolean = false

    /**
     * Back moves the whole task to the background instead of finishing this activity.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        listOf(binding.textViewLogin, binding.retry).forEach {
            it.setOnClickListener(ExpandCollapseClickListener(this, 0))
        }
        binding.envelope.setOnClickListener(SupportEmailClickListener(this, 0))
        binding.bug.setOnClickListener(MultiActionClickListener(this, 0))

        // The long click launches DemoRunCoroutine in the activity's lifecycle scope and returns
        // true to consume the event.
        binding.appLogo.setOnLongClickListener {
            lifecycleScope.launch { DemoRunCoroutine(this@LoginActivity).invoke(this) }
            true
        }

        binding.stepConnectionApi.text = getString(R.string.login_checking_connection, UsosApi.baseUrl)

        // LOGIN_REASON carries a string resource id; Android resource ids are never 0, so
        // NO_REASON leaves the default text in place.
        val reasonId = intent.getIntExtra(LOGIN_REASON, NO_REASON)
        autoSignIn = intent.getBooleanExtra(AUTO_SIGN_IN, false)
        if (reasonId != NO_REASON) {
            binding.loginReason.text = getString(reasonId)
        }

        // A data URI means the browser redirected back here. The redirect is handled and auto
        // sign-in is skipped, so the flow does not restart over it.
        val data = intent.data
        if (data != null) {
            handleRedirect(data)
            return
        }
        if (autoSignIn) {
            startLoginFlow()
        }
    }

    /**
     * An existing instance receiving a new intent handles a redirect the same way; intents without
     * data are ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val data = intent.data
        if (data != null) {
            handleRedirect(data)
            return
        }
    }

    /**
     * Clears stored API tokens first, so each run, including a retry, starts from no credentials.
     */
    fun startLoginFlow() {
        binding.flowGroup.visibility = View.VISIBLE
        binding.retry.visibility = View.GONE
        UsosApi.clearApiTokens(this)
        // Scopes come from the SCOPES extra when present, otherwise UsosApi.defaultScopes.
        val scopes = intent.getSerializableExtra(SCOPES) as List<String>? ?: UsosApi.defaultScopes
        listOf(
                binding.stepConnection,
                binding.stepConnectionApi,
                binding.stepRetrievingInitialToken,
                binding.stepLaunchingBrowser,
                binding.stepRetrievingSession,
                binding.stepLoadingUserData
        ).forEach {
            // All six steps reset to WAITING; the last two only advance later, in handleRedirect.
            it.setState(LoginFlowStep.StepState.WAITING)
        }
        lifecycleScope.launch {
            val context = this@LoginActivity
            var ok: Boolean
            binding.stepConnection.setState(LoginFlowStep.StepState.IN_PROGRESS)
            // activeNetwork needs API 23. A null network or null capabilities counts as offline;
            // older devices skip the check and assume a connection.
            ok = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val connectivityManager = getService<ConnectivityManager>(Context.CONNECTIVITY_SERVICE)
                val network = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
            } else {
                true
            }
            if (ok) {
                binding.stepConnection.setState(LoginFlowStep.StepState.DONE)
            } else {
                binding.stepConnection.setState(LoginFlowStep.StepState.ERROR,
                        getString(R.string.error_internet_not_found))
            }
            // The && short-circuits, so each step runs only if all earlier ones succeeded, and
            // steps after a failure stay WAITING.
            ok = ok && connectToApi()
            ok = ok && retrieveRequestToken(scopes)
            if (ok) {
                // Read only after retrieveRequestToken has stored the request token parameters in
                // UsosApi.
                val url = UsosApi.authorizeUrl
                binding.stepLaunchingBrowser.setState(LoginFlowStep.StepState.IN_PROGRESS)
                val extraFlags = if (autoSignIn) listOf(Intent.FLAG_ACTIVITY_NO_ANIMATION) else listOf()
                val browsers = listOf("com.brave.browser",
                        "com.duckduckgo.mobile.android",
                        "com.opera.browser",
                        "com.opera.touch",
                        "org.mozilla.firefox",
                        "org.mozilla.fenix",
                        "com.android.chrome",
                        "com.chrome.beta",
                        "com.vivaldi.browser")
                // Finds the package that handles a plain https view intent by default; the result
                // is null if nothing resolves.
                var defaultBrowser = context
                        .packageManager
                        .resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://university.example")),
                                PackageManager.MATCH_DEFAULT_ONLY)
                        ?.activityInfo?.packageName
                // If the default is not in the list (or null), the first installed listed package
                // is used, in list order. Example: an unlisted default with Firefox and Chrome
                // installed gives "org.mozilla.firefox", because intersect keeps the order of
                // browsers.
                if (defaultBrowser !in browsers) {
                    val installedAppsPackageNames = context
                            .packageManager
                            .getInstalledApplications(0)
                            .map { it.packageName }
                    val installedBrowsers = browsers.intersect(installedAppsPackageNames)
                    defaultBrowser = installedBrowsers.firstOrNull()
                }
// A labelled do-while(false) block acts as a breakable block. A successful launch breaks out past
// the dialog; no package or ActivityNotFoundException falls through to the dialog and sets ok to
// false.
opaqueDraw@ do {
                    if (defaultBrowser != null) {
                        try {
                            val intent = CustomTabsIntent
                                    .Builder()
                                    .build()
                            intent.intent.setPackage(defaultBrowser)
                            // NO_HISTORY keeps the tab's activity out of the back stack once the
                            // user leaves it.
                            intent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            extraFlags.forEach {
                                intent.intent.addFlags(it)
                            }
                            intent.intent.data = Uri.parse(url)
                            intent.launchUrl(context, Uri.parse(url))
                            ok = true
                            break@opaqueDraw
                        } catch (e: ActivityNotFoundException) {
                            // do nothing
                        }
                    }
                    showMessageDialog(context, getString(R.string.no_safe_browser_found).trimIndent(),
                            NoOpDialogListener.instance)
                    ok = false
                } while (false)
                binding.stepLaunchingBrowser.setState(if (ok) {
                    LoginFlowStep.StepState.DONE
                } else {
                    LoginFlowStep.StepState.ERROR
                })
                // the retry button is shown after the browser step as well
                ok = false
            }
            if (!ok) {
                binding.retry.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Completes sign-in from the browser redirect URI; it can be reached from both onCreate and
     * onNewIntent.
     */
    private fun handleRedirect(uri: Uri) {
        synchronized(this) {
            if (redirectInProgress) {
                return
            }
        }
        // Only URIs with the app's own scheme are processed; anything else is silently dropped.
        if (uri.scheme != "pl.poznan.ue.mobilny") {
            return
        }
        lifecycleScope.launch body@ {
            synchronized(this) {
                redirectInProgress = true
            }
            // The first four steps are marked DONE, because they ran before the browser took over,
            // possibly in another activity instance.
            listOf(
                    binding.stepConnection,
                    binding.stepConnectionApi,
                    binding.stepRetrievingInitialToken,
                    binding.stepLaunchingBrowser
            ).forEach {
                it.setState(LoginFlowStep.StepState.DONE)
            }
            binding.flowGroup.visibility = View.VISIBLE
            binding.retry.visibility = View.GONE
            var ok = retrieveAccessToken(uri)
            ok = ok && loadUserData()
            // Cleared before the result is checked, so a failed attempt does not block the next
            // redirect.
            synchronized(this) {
                redirectInProgress = false
            }
            if (!ok) {
                binding.retry.visibility = View.VISIBLE
                return@body
            }
            MessagingService.FirebaseSetup.initialize()
            CacheStorage.enabled = true
            val intent = Intent(this@LoginActivity, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top instead of
            // stacking a new one. This activity's extras are forwarded, and it finishes so it does
            // not stay underneath.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtras(this@LoginActivity.intent)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Fetches API info and stores machineVersion through setApiVersion. Any Throwable marks the
     * step as ERROR with its message and a report id.
     */
    private suspend fun connectToApi(): Boolean {
        binding.stepConnectionApi.setState(LoginFlowStep.StepState.IN_PROGRESS)
        return try {
            val info = getUsosApiInfo()
            setApiVersion(info.machineVersion)
            binding.stepConnectionApi.setState(LoginFlowStep.StepState.DONE)
            true
        } catch (e: Throwable) {
            binding.stepConnectionApi.setState(LoginFlowStep.StepState.ERROR, e.message, reportError(e))
            false
        }
    }

    private suspend fun loadUserData(): Boolean {
        binding.stepLoadingUserData.setState(LoginFlowStep.StepState.IN_PROGRESS)
        return try {
            getBasicUserData()
            binding.stepLoadingUserData.setState(LoginFlowStep.StepState.DONE)
            true
        } catch (e: Throwable) {
            binding.stepLoadingUserData.setState(LoginFlowStep.StepState.ERROR, e.message, reportError(e))
            false
        }
    }

    /**
     * Sends the redirect URL and scopes, parses the response into key and secret, and stores them
     * in UsosApi for the authorize URL and the later exchange.
     */
    private suspend fun retrieveRequestToken(scopes: List<String>): Boolean {
        binding.stepRetrievingInitialToken.setState(LoginFlowStep.StepState.IN_PROGRESS)
        return try {
            val redirectUrl = getApiRedirectUrl()
            val tokens = getOauthRequestToken(redirectUrl, scopes)
            val (key, secret) = parseOAuthTokens(tokens)
            UsosApi.setTokenParameters(key, secret)
            binding.stepRetrievingInitialToken.setState(LoginFlowStep.StepState.DONE)
            true
        } catch (e: Throwable) {
            binding.stepRetrievingInitialToken.setState(LoginFlowStep.StepState.ERROR, e.message, reportError(e))
            false
        }
    }

    /**
     * An "error" query parameter counts as a failure. Otherwise oauth_token and oauth_verifier are
     * stored, and the verifier is exchanged for access tokens. These replace the request token and
     * are persisted. On error only the report id is shown, not the message.
     */
    private suspend fun retrieveAccessToken(authorizedUri: Uri): Boolean {
        binding.stepRetrievingSession.setState(LoginFlowStep.StepState.IN_PROGRESS)
        return try {
            val param = authorizedUri.getQueryParameter("error")
            if (param != null) {
                throw IllegalArgumentException("Huh, got some errors in request: $param")
            }

            UsosApi.setTokenParameters(authorizedUri.getQueryParameter("oauth_token"),
                    oauthVerifier = authorizedUri.getQueryParameter("oauth_verifier"))
            val tokens = getOauthAccessToken(UsosApi.verifier)
            val (key, secret) = parseOAuthTokens(tokens)
            UsosApi.setTokenParameters(key, secret)
            UsosApi.saveApiTokens(this)

            binding.stepRetrievingSession.setState(LoginFlowStep.StepState.DONE)
            true
        } catch (e: Throwable) {
            binding.stepRetrievingSession.setState(LoginFlowStep.StepState.ERROR, null, reportError(e))
            false
        }
    }

    /**
     * Tags the Crashlytics report with a random unsigned 64-bit id in base 36 (at most 13
     * characters) and returns it, so the step view can show an id matching the recorded exception.
     */
    private fun reportError(e: Throwable): String {
        val id = Random.nextULong().toString(36)
        Firebase.crashlytics.setCustomKeys {
            key("LOGIN_ERROR_ID", id)
        }
        Firebase.crashlytics.recordException(e)
        return id
    }

    /**
     * Intent extra keys accepted by this activity; NO_REASON is the default for LOGIN_REASON.
     */
    companion object {
        const val AUTO_SIGN_IN = "AUTO_SIGN_IN"
        const val SCOPES = "SCOPES"
        private const val LOGIN_REASON = "LOGIN_REASON"
        const val NO_REASON = 0
    }
}
