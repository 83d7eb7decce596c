/*
 * Opens other apps by intent for a calendar event, a map point, a phone call, an e-mail, a web
 * link and the package named in MOBYWATEL_PACKAGE. Each method only builds an intent and starts
 * it. startActivity throws ActivityNotFoundException when no app on the device handles that
 * intent.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract

/**
 * Intents handed to other apps: the device calendar, maps, the dialer and the browser.
 */
object CalendarIntents {

    /**
     * Opens the calendar app's new-event screen filled in with the given values; nothing is saved
     * until the user confirms there, so no calendar permission is needed.
     */
    fun addEvent(title: String?, location: String?, startTime: Long, endTime: Long, context: Context) {
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
        context.startActivity(intent)
    }

    /**
     * Shows the point in a maps app, labelled with [text].
     */
    fun openMap(latitude: Float, longitude: Float, text: String?, context: Context) {
        // The label is URI-encoded and a null one becomes empty: 52.4, 16.9 and "A B" give
        // geo:52.4,16.9?q=52.4,16.9(A%20B).
        val uri = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude(${Uri.encode(text.orEmpty())})")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Opens the dialer with the number filled in; the call is left to the user.
     */
    fun dial(context: Context, number: String) {
        // The number is put into the tel: URI as it is, without encoding.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    /**
     * Opens an e-mail app with a new message to [address].
     */
    fun sendEmail(context: Context, address: String) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
    }

    fun openUrl(context: Context, url: String) {
        // The URL is parsed as given, and the handling app is chosen by its scheme.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    // Package of the mObywatel app
    private const val MOBYWATEL_PACKAGE = "pl.nask.mobywatel"

    /**
     * A package counts as installed only when it has a launch intent.
     */
    fun isMObywatelInstalled(context: Context): Boolean =
        context.packageManager.getLaunchIntentForPackage(MOBYWATEL_PACKAGE) != null

    /**
     * Shows the mObywatel app in the app store, to install it.
     */
    fun show(context: Context?) {
        // Opens the store page of that package through a market: URI. A null context does nothing.
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$MOBYWATEL_PACKAGE")))
    }

    /**
     * Opens the installed mObywatel app.
     */
    fun hide(context: Context?) {
        if (context == null) return
        // When the package has no launch intent, nothing is opened.
        context.packageManager.getLaunchIntentForPackage(MOBYWATEL_PACKAGE)?.let { context.startActivity(it) }
    }
}
