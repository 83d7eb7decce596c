/*
 * Turns incoming event messages into system notifications. handleMessage reads the title, text and
 * optional link from the data map and makes sure the events channel exists. It then posts one
 * notification through showNotification, followed by a group summary with fixed id 2.
 * showNotification gives each notification a random id, so new ones are added beside older ones
 * instead of replacing them. Channel creation and summaries are skipped on platform versions that
 * lack them.
 */
package pl.edu.velvaro.mobilny.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import util.getLangString
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.poznan.ue.mobilny.R
import android.app.NotificationChannel
import java.util.Random

fun showSummaryNotification(notificationId: Int,
                            titleRes: Int,
                            context: Context,
                            channel: String,
                            notificationGroup: String) {
    // Group summaries are only posted on API 24 and newer; older versions get no summary.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        return
    }

    val notificationManager = NotificationManagerCompat.from(context)
    val notificationBuilder = NotificationCompat.Builder(context, channel).apply {
        setContentTitle(context.getString(titleRes))
        setSmallIcon(R.drawable.ic_app_icon_solid_48dp)
        setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        setAutoCancel(true)
        setGroup(notificationGroup)
        setGroupSummary(true)
    }.build()

    // Reusing the same notificationId replaces the previous summary, so one group keeps a single
    // summary.
    notificationManager.notify(notificationId, notificationBuilder)
}

fun createNotificationChannel(channelNameRes: Int,
                              channelDescriptionRes: Int,
                              context: Context,
                              notificationChannel: String) {
    // Notification channels exist only from API 26, so older versions return without doing
    // anything.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return
    }

    val channelName = context.getString(channelNameRes)
    val channelDescriptionString = context.getString(channelDescriptionRes)

    NotificationChannel(notificationChannel, channelName, NotificationManager.IMPORTANCE_DEFAULT).apply {
        description = channelDescriptionString
    }.let {
        val notificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists only updates its name and description, so
        // calling this before every notification is harmless.
        notificationManager.createNotificationChannel(it)
    }
}

fun handleMessage(context: MessagingService, data: Map<String, String?>) {
    // The event name is built from the English and Polish values; a blank result falls back to the
    // string resource.
    val eventName = getLangString(LangDict(data["event_type_dict__name__en"],
            data["event_type_dict__name__pl"]))
            .takeUnless { it.isBlank() } ?: context.getString(R.string.events_notification_message)
    // Unlike the event name, the message has no fallback text.
    val message = getLangString(LangDict(data["message__en"],
            data["message__pl"]))
    val url = data["data__details_url"]

    createNotificationChannel(
            channelNameRes = R.string.events_channel_name,
            channelDescriptionRes = R.string.events_channel_description,
            context = context,
            notificationChannel = "pl.edu.velvaro.mobilny.EVENTS_CHANNEL"
    )

    // A non-blank URL opens in a viewer through ACTION_VIEW. NEW_TASK is needed because a service
    // context, not an activity, starts it.
    if (url != null && !url.isBlank()) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.data = Uri.parse(url)
        }

        showNotification(
                context = context,
                title = eventName,
                notificationText = message,
                intentExtra = emptyMap(),
                notificationChannel = "pl.edu.velvaro.mobilny.EVENTS_CHANNEL",
                notificationGroup = "pl.edu.velvaro.mobilny.EVENTS",
                intent = intent
        )
    } else {
        // Without a link, the default MainActivity intent is used and the whole data map becomes
        // its extras. This replaces the default "ACTION" extra map.
        showNotification(context, eventName, message, data)
    }

    showSummaryNotification(
            notificationId = 2,
            titleRes = R.string.events_notification_fallback,
            context = context,
            channel = "pl.edu.velvaro.mobilny.EVENTS_CHANNEL",
            notificationGroup = "pl.edu.velvaro.mobilny.EVENTS"
    )
}

fun showNotification(context: Context,
                     title: String,
                     notificationText: String,
                     intentExtra: Map<String, String?> = mapOf(
                             "ACTION" to "NEW_NOTIFICATION"),
                     notificationChannel: String = "pl.edu.velvaro.mobilny.EVENTS_CHANNEL",
                     notificationGroup: String = "pl.edu.velvaro.mobilny.EVENTS",
                     intent: Intent = Intent(context, MainActivity::class.java)) {
    // A null value is put as a null String extra.
    for ((key, value) in intentExtra) {
        intent.putExtra(key, value)
    }

    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // FLAG_IMMUTABLE is only added from API 23, where the constant is available.
    val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE
            else 0
    // Every call uses request code 0. With FLAG_UPDATE_CURRENT, an existing PendingIntent that
    // matches this intent gets its extras replaced by these.
    val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags)
    var soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    val notificationBuilder = NotificationCompat.Builder(context, notificationChannel).apply {
        setSmallIcon(R.drawable.ic_app_icon_solid_48dp)
        setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        setContentTitle(title)
        setContentText(notificationText)
        setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
        setGroup(notificationGroup)
        setAutoCancel(true)
        setSound(soundUri)
        // Priority only matters below API 26; from API 26 the channel's importance decides.
        setPriority(NotificationCompat.PRIORITY_HIGH)
        setContentIntent(pendingIntent)
    }.build()
    val rand = Random()
    // The id falls in 16..50015, so it never equals the summary's fixed id 2.
    val notifyId = 16 + rand.nextInt(50000)

    NotificationManagerCompat.from(context).notify(notifyId, notificationBuilder)
}
