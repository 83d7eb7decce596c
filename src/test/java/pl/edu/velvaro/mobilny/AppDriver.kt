/*
 * Runs end-to-end UI tests under Robolectric. Each AppDriver starts a UsosStubServer, points
 * UsosApi's three preferences at it, signs the app out, installs a browser and marks the network
 * validated. Its helpers follow the app's own path (launch, login, browser redirect, main screen)
 * and wait with settle, which idles the main looper while server replies arrive on other threads.
 * Views are read and tapped by their shown text through the top-level functions. Every activity
 * started goes into started, and stop must run after each test to close them before the server
 * stops.
 */
package pl.edu.velvaro.mobilny

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.UserModel
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.poznan.ue.mobilny.R
import stubs.server.UsosStubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The day that the stand-in data's [date] (yyyy-MM-dd, as of its writing) is in this run, written as [pattern]. */
fun day(date: String, pattern: String = "yyyy-MM-dd"): String =
    LocalDate.parse(UsosStubServer.day(date)).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH))

/** How a shown text answers to a label: the whole of it (in any case), its start, or any part of it. */
enum class Match(val test: (text: String, label: String) -> Boolean) {
    // Only EXACT ignores case; PREFIX and CONTAINS compare with case.
    EXACT({ text, label -> text.equals(label, ignoreCase = true) }),
    PREFIX({ text, label -> text.startsWith(label) }),
    CONTAINS({ text, label -> text.contains(label) })
}

/** The texts that [view] shows (blank ones and those of hidden views left out), read without printing. */
fun shownTexts(view: View): List<String> = when {
    // Checked first, so a hidden group drops its whole subtree even when its children are marked
    // visible.
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    // Buttons are TextViews, so their labels count; blank texts are dropped.
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    else -> emptyList()
}

/** The texts that [activity] shows in its window and in its dialogs. */
fun shownTexts(activity: Activity): List<String> = shownTexts(activity.window.decorView) +
    ShadowDialog.getShownDialogs().filter(Dialog::isShowing).flatMap { shownTexts(it.window!!.decorView) }

/** The first view under [root] that passes [test], among the shown ones unless not [shownOnly]. */
fun firstView(root: View, shownOnly: Boolean = true, test: (View) -> Boolean): View? = when {
    // Searches depth-first, parent before children, so a matching container wins over its matching
    // child.
    shownOnly && root.visibility != View.VISIBLE -> null
    test(root) -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { firstView(root.getChildAt(it), shownOnly, test) }
    else -> null
}

/**
 * The first text view under [root] whose text answers to [label]; a hidden one too when not [shownOnly] (a snackbar
 * over a list that reloads is hidden a while).
 */
fun findShownText(root: View, label: String, match: Match = Match.EXACT, shownOnly: Boolean = true): View? =
    firstView(root, shownOnly) { it is TextView && match.test(it.text.toString(), label) }

/**
 * Taps [label] in [root] as a finger does: the button that a screen reader names so, else the shown text, whose touch
 * goes to the nearest view around it that takes clicks; whether that view acted on it.
 */
fun tapText(root: View, label: String, match: Match = Match.EXACT): Boolean {
    // A clickable view whose contentDescription matches comes first, which finds icon buttons
    // without text; only then is the text itself searched.
    var view: View? = firstView(root) { it.isClickable && it.contentDescription?.let { name -> match.test(name.toString(), label) } == true }
        ?: findShownText(root, label, match) ?: throw AssertionError("no \"$label\" on screen")
    // Climbs the parents until one is clickable or has a listener, e.g. a list row around the
    // tapped label.
    while (view != null && !view.isClickable && !view.hasOnClickListeners()) view = view.parent as? View
    // performClick returns true only when a click listener ran.
    return (view ?: throw AssertionError("nothing takes a tap on \"$label\"")).performClick()
}

/** Taps the shown text [label] in [activity]'s window. */
fun tapText(activity: Activity, label: String, match: Match = Match.EXACT) = tapText(activity.window.decorView, label, match)

/**
 * Runs the app under Robolectric as a phone and its user would: the stand-in API server on loopback, the app's
 * API settings pointed at it, a browser installed, and the screens printed as they are reached.
 */
class AppDriver(val print: Boolean = true) {
    // Started at construction, so each driver, and so each test, has its own server.
    val server: UsosStubServer = UsosStubServer().start()
    val app: Application = RuntimeEnvironment.getApplication()

    init {
        // These are the keys UsosApi.setting reads before its resources, so every service built
        // afterwards goes to this server with its consumer.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("api_base_url", server.baseUrl())
            .putString("api_consumer_key", server.consumerKey())
            .putString("api_consumer_secret", server.consumerSecret())
            .commit()
        // a new install: signed out, and the API client on this test's application
        UsosApi.clearApiTokens(app)
        // the signed-in user is kept in memory too, where an earlier test's stays
        UserModel.deleteUserCache()
        // Sign-in opens the authorize page in a browser; without an activity for http(s)
        // ACTION_VIEW there would be nothing to start.
        installBrowser("org.mozilla.firefox")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The active network reports VALIDATED, as on a device that is online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun installBrowser(packageName: String) {
        val packageManager = shadowOf(app.packageManager)
        packageManager.installPackage(PackageInfo().also {
            it.packageName = packageName
            it.applicationInfo = ApplicationInfo().also { info -> info.packageName = packageName }
        })
        val browser = ComponentName(packageName, "$packageName.Browser")
        packageManager.addActivityIfNotPresent(browser)
        // DEFAULT lets an implicit startActivity resolve to this activity and BROWSABLE lets links
        // do so; both schemes are given so http and https URLs resolve.
        packageManager.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).also {
            it.addCategory(Intent.CATEGORY_DEFAULT)
            it.addCategory(Intent.CATEGORY_BROWSABLE)
            it.addDataScheme("http")
            it.addDataScheme("https")
        })
    }

    /** The activities that this test started. */
    private val started = mutableListOf<ActivityController<*>>()

    /**
     * Ends the test as the system ends an app's screens: its activities are destroyed, which cancels their calls and
     * jobs, and then the server stops. Else a call of this test that ends later runs its app code on the main looper
     * of the next test, which shares this one's (seen: this test's snackbar shown in the next test's set-up).
     */
    fun stop() {
        // Closes the newest first, as a back stack unwinds; runCatching lets one failing close
        // leave the rest and the server stop to run.
        started.asReversed().forEach { runCatching { it.close() } }
        // Gives half a second of looper time for the destroy callbacks and cancellations to finish
        // before the server stops.
        settle(500) { false }
        server.stop()
    }

    /** Runs the main looper and lets the API calls on other threads go on, until [done] holds. */
    fun settle(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        // The deadline is wall-clock time. Each round advances the paused main looper 200 ms and
        // runs what falls due, then sleeps 20 ms so other threads can deliver. Example:
        // settle(500) { false } makes a few rounds and returns false.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The next activity that the app started, waiting for it. */
    fun nextStarted(timeoutMs: Long = 30_000): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so starts are taken one at a time, in
        // order.
        settle(timeoutMs) { shadowOf(app).nextStartedActivity.also { intent = it } != null }
        return intent ?: throw AssertionError("no activity was started")
    }

    /** Starts the activity that [intent] names, as the system would. */
    fun <T : Activity> start(intent: Intent): ActivityController<T> {
        // The class comes from the intent's component, so the intent must be explicit; setup()
        // takes the activity through create, start and resume.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().also { started += it }
    }

    /** Opens [url] as the browser does and returns where the server sends it back to. */
    fun browse(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location is returned as the server gives it; reading
        // responseCode sends the request.
        connection.instanceFollowRedirects = false
        connection.responseCode
        return connection.getHeaderField("Location") ?: throw AssertionError("no redirect from $url")
    }

    /** The text that a person sees: the title and each visible text of the window and its dialogs. */
    fun screen(activity: Activity): String {
        // Uses the support action bar's title when there is one, else the activity title.
        val title = (activity as? AppCompatActivity)?.supportActionBar?.title ?: activity.title
        val text = "== ${activity.javaClass.simpleName}: $title\n" + shownTexts(activity).joinToString("\n") { "   $it" }
        if (print) println(text)
        return text
    }

    /** Clicks the button of the dialog on top whose label is [label]. */
    fun clickDialogButton(label: String): Boolean {
        // The last showing dialog is the one on top; dismissed ones stay in the shadow's list and
        // are skipped.
        val dialog = ShadowDialog.getShownDialogs().lastOrNull(Dialog::isShowing) ?: return false
        val button = findShownText(dialog.window!!.decorView, label) ?: return false
        return button.performClick()
    }

    /** Starts the manifest's launcher activity and answers the first run's crash-report question "No". */
    fun launch(): ActivityController<Activity> {
        // Robolectric resolves the launcher intent from the manifest.
        val splash = start<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        screen(splash.get())
        // Waits up to 5 s for the question; a run where no dialog shows goes on without answering.
        settle(5_000) { ShadowDialog.getShownDialogs().any(Dialog::isShowing) }
        if (ShadowDialog.getShownDialogs().any(Dialog::isShowing)) {
            screen(splash.get())
            // Matched with Match.EXACT, which ignores case, so a "No" button is found.
            clickDialogButton("no")
        }
        return splash
    }

    /**
     * The launcher's whole start: splash, server version check, sign-in through the browser, main screen. The user
     * signs in at the server's sign-in page as [userId] (the server's first user when null).
     */
    fun signIn(userId: String? = null): ActivityController<MainActivity> {
        // Each nextStarted takes the next start in order: LoginActivity after the launcher, the
        // browser intent after the tap, MainActivity after the redirect.
        launch()
        val login = start<LoginActivity>(nextStarted())
        screen(login.get())
        tapText(login.get(), login.get().getString(R.string.login_sign_in))
        // finally prints the login screen even when no browser start came, so a failure shows why.
        val browser = try { nextStarted() } finally { screen(login.get()) }
        // The chosen user goes to the server as one more user_id query parameter; the Location the
        // server answers with is handed back to the app.
        val redirect = browse(browser.data.toString() + (userId?.let { "&user_id=$it" } ?: ""))
        // Delivered as a VIEW intent to the running login screen, as a browser hands back a
        // redirect.
        login.newIntent(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(redirect)))
        val main = start<MainActivity>(nextStarted())
        return main
    }

    /** Signs in as [userId] and waits for the dashboard. */
    fun signInToDashboard(userId: String? = null): MainActivity {
        val main = signIn(userId).get()
        // Ready once a DashboardFragment is resumed, within settle's default 30 s.
        settle { main.supportFragmentManager.fragments.any { it is DashboardFragment && it.isResumed } }
        return main
    }

    /** Taps the drawer's item [itemId], as the user does. */
    fun select(main: MainActivity, itemId: Int) {
        // Calls the activity's item handler directly instead of opening the drawer, then gives the
        // screen a second to load.
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(itemId))
        settle(1_000) { false }
    }

    /** Signs in as [userId] and opens the drawer's destination [itemId] from the dashboard; returns the main screen. */
    fun open(itemId: Int, userId: String? = null): MainActivity = signInToDashboard(userId).also { select(it, itemId) }

    /** The screen shown in the main screen's container. */
    fun current(activity: FragmentActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) ?: throw AssertionError("no screen shown")

    /** The visible texts of [fragment]'s view, printed under its class name. */
    fun screen(fragment: Fragment): String {
        // requireView throws when the fragment has no view yet.
        val text = "== ${fragment.javaClass.simpleName}\n" + shownTexts(fragment.requireView()).joinToString("\n") { "   $it" }
        if (print) println(text)
        return text
    }
}
