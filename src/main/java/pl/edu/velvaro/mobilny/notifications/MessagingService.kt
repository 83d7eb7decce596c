/*
 * Receives Firebase Cloud Messaging pushes, turns them into local notifications, and forwards
 * refreshed FCM tokens to the API. For each message, it applies the locale, checks login, loads
 * the saved API tokens and the current user, then routes on the event type to a path gated by a
 * per-user feature flag. A new token is cached at once, sent on an IO coroutine, then cached again
 * marked as sent. The service has its own LifecycleRegistry, built in onCreate, so lifecycle must
 * not be read before onCreate runs.
 */
package pl.edu.velvaro.mobilny.notifications

import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.base.BaseActivity
import app.base.CacheStorage
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.messaging.ktx.messaging
import app.config.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.notifications.FirebaseUserModel
import notifications.showGradeNotification
import notifications.showTestNotification
import pl.edu.velvaro.mobilny.NewLoginCodeActivity
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.isUserLoggedInApi
import pl.edu.velvaro.mobilny.usosapi.sendFcmToken
import pl.poznan.ue.mobilny.R
import app.util.AppLogger
import util.getLangString
import util.ifTrue
import java.util.Random

class MessagingService : FirebaseMessagingService(), LifecycleOwner {
	/**
	 * Set only in onCreate; reading lifecycle before that throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var lifecycleRegistry: LifecycleRegistry

	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		// Runs before any branch below reads string resources through getString or getLangString.
		BaseActivity.LocaleHelper.apply(this)

		if (!isUserLoggedInApi(applicationContext)) {
			return
		}

		// Saved tokens are loaded before the user is read; with no current user the message is
		// dropped.
		UsosApi.loadSavedApiTokens(applicationContext)
		val user = UserModel.getCurrent()
			?: return

		// Every flag is computed for each message, though each branch reads only one.
		val isMobileGradesEnabled = FeaturesChecker.isEnabled(Feature.Module.Grades, user)
		val isMobileTestsEnabled = FeaturesChecker.isEnabled(Feature.Module.Tests, user)
		val isMobileCardEnabled = FeaturesChecker.isEnabled(Feature.Module.MCitizen, user)
		val isCalendarEnabled = FeaturesChecker.isEnabled(Feature.ModuleElement.Calendar.UserEvent, user)
		val isThesesEnabled = FeaturesChecker.isEnabled(Feature.Module.Theses, user)

		// "event_type" wins over "event_type_dict__id"; when both are missing no branch of the
		// when matches and the message is ignored.
		val eventType = remoteMessage.data["event_type"] ?: remoteMessage.data["event_type_dict__id"]

		// Branch order matters: the prefix and exact checks come before the catch-all, so
		// "grades/x" goes to grades, "mcard" to the card handler, and any other non-null type such
		// as "news" reaches handleMessage behind the calendar flag.
		when {
			eventType?.startsWith("grades/") == true -> {
				isMobileGradesEnabled.ifTrue {
					// "examrep_id" is preferred over "exam_id"; the id, session number and
					// operation must all be present or nothing is shown.
					val gradeId = remoteMessage.data["examrep_id"] ?: remoteMessage.data["exam_id"]
					val examSessionNumber = remoteMessage.data["exam_session_number"]
					val status = remoteMessage.data["operation"]
					if (gradeId != null && examSessionNumber != null && status != null) {
						showGradeNotification(this, gradeId, examSessionNumber, status)
					}
				}
			}
			eventType?.startsWith("crstests/") == true -> {
				isMobileTestsEnabled.ifTrue {
					val testId = remoteMessage.data["node_id"]
					val taskStatus = remoteMessage.data["operation"]
					if (testId != null && taskStatus != null) {
						// eventType is non-null here because the branch condition matched.
						showTestNotification(this, eventType!!, testId, taskStatus)
					}
				}
			}
			eventType == "onetimecode" -> {
				// One-time login codes are gated by the calendar user-event flag, not by a
				// separate module flag.
				isCalendarEnabled.ifTrue {
					val code = remoteMessage.data["data__code"]
					val codeTitle = getLangString(LangDict(remoteMessage.data["message__en"], remoteMessage.data["message__pl"]))
					val issueTime = remoteMessage.data["data__issued"]
					val validUntilTime = remoteMessage.data["data__valid_until"]
					if (code != null) {
						val context = this
						createNotificationChannel(
								R.string.login_code_channel_name,
								R.string.login_code_channel_description,
								context,
								"pl.edu.velvaro.mobilny.LOGIN_CODE_CHANNEL")
						val notifyIntent = Intent(this, NewLoginCodeActivity::class.java)
						notifyIntent.putExtra("CODE", code)
						notifyIntent.putExtra("CODE_TITLE", codeTitle)
						// Times are parsed as Int; a missing or non-numeric value puts a null
						// extra.
						notifyIntent.putExtra("CODE_ISSUED", issueTime?.toIntOrNull())
						notifyIntent.putExtra("CODE_VALID_UNTIL", validUntilTime?.toIntOrNull())
						notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
						// Request code 0 with FLAG_UPDATE_CURRENT means each new code overwrites
						// the extras of the existing pending intent, so tapping an older
						// notification opens the newest code; FLAG_IMMUTABLE is added only on API
						// 23 and later.
						val notifyPendingIntent = PendingIntent.getActivity(
								context,
								0,
								notifyIntent,
								(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0) or PendingIntent.FLAG_UPDATE_CURRENT
						)
						val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

						// The message text becomes the body, with the fallback string when it is
						// missing or blank; the content title is always the fallback string.
						val notificationTitle = if (codeTitle != null && codeTitle.isNotBlank()) {
							codeTitle
						} else {
							context.getString(R.string.notify_login_code_fallback)
						}

						val notificationBuilder = NotificationCompat.Builder(this, "pl.edu.velvaro.mobilny.LOGIN_CODE_CHANNEL").apply {
							setSmallIcon(R.mipmap.ic_launcher)
							setContentTitle(context.getString(R.string.notify_login_code_fallback))
							setContentText(notificationTitle)
							setStyle(NotificationCompat.BigTextStyle().bigText(notificationTitle))
							setGroup("pl.edu.velvaro.mobilny.LOGIN_CODE")
							setAutoCancel(true)
							setSound(notificationSound)
							setPriority(NotificationCompat.PRIORITY_HIGH)
							setContentIntent(notifyPendingIntent)
						}
						// The id falls in size+10 up to size+10+49999; with 3 NotificationType
						// values that is 13 to 50012, so each code usually gets its own
						// notification.
						val notificationId = Random().nextInt(50000) + NotificationType.values().size + 10
						val notificationManager = NotificationManagerCompat.from(context)
						notificationManager.notify(notificationId, notificationBuilder.build())
						// The group summary is posted after the child notification and uses the
						// same channel and LOGIN_CODE group.
						showSummaryNotification(3,
								R.string.notify_login_code_fallback,
								context,
								"pl.edu.velvaro.mobilny.LOGIN_CODE_CHANNEL", "pl.edu.velvaro.mobilny.LOGIN_CODE")
					}
				}

			}
			eventType?.startsWith("theses/") == true -> {
				isThesesEnabled.ifTrue {
					val context = this

					// The channel is created for every theses event, even those that show nothing.
					createNotificationChannel(
							R.string.theses_channel_name,
							R.string.theses_channel_description,
							context,
							"pl.edu.velvaro.mobilny.THESES_CHANNEL")

					// Only this theses event type produces a notification.
					if (eventType == "theses/exam_report_to_sign") {
						val reportId = remoteMessage.data["data__report_id"]
						if (reportId != null) {
							// MainActivity opens the signing screen for this event type and hands it
							// the extras, where it reads report_id.
							val extras = mapOf("event_type" to "EXAM_REPORT_TO_SIGN", "report_id" to reportId)
							showNotification(context,
									context.getString(R.string.theses_sign_notification_message),
									context.getString(R.string.theses_sign_notification_message), extras,
									"pl.edu.velvaro.mobilny.THESES_CHANNEL",
									"pl.edu.velvaro.mobilny.THESES")

							showSummaryNotification(5,
									R.string.events_notification_fallback,
									context,
									"pl.edu.velvaro.mobilny.THESES_CHANNEL", "pl.edu.velvaro.mobilny.THESES")
						}
					}
				}
			}
			eventType == "mcard" -> isMobileCardEnabled.ifTrue { handleMessage(this, remoteMessage.data) }
			// Every remaining non-null type is passed to handleMessage with the raw data map.
			eventType != null -> isCalendarEnabled.ifTrue { handleMessage(this, remoteMessage.data) }
		}
	}

	override fun onNewToken(token: String) {
		AppLogger.d("MessagingService", "Mobile USOS refreshed FCM token")
		val firebaseUser = FirebaseUserModel(token)
		// The token is cached before the login check, so a logged-out device keeps it with isSent
		// still false.
		CacheStorage.writeByKey(CacheStorage.CacheKey.FIREBASE_USER, firebaseUser)
		if (!isUserLoggedInApi(applicationContext))
			return

		UsosApi.loadSavedApiTokens(applicationContext)
		// The coroutine runs in GlobalScope, outside the service lifecycle; on ApiException the
		// cached entry stays unsent.
		GlobalScope.launch(Dispatchers.IO) {
			try {
				sendFcmToken(token)
				firebaseUser.isSent = true
				CacheStorage.writeByKey(CacheStorage.CacheKey.FIREBASE_USER, firebaseUser)
			} catch (e: ApiException) {
				AppLogger.e("FCM token not sent!")
			}
		}
	}

	override fun onCreate() {
		super.onCreate()
		this.lifecycleRegistry = LifecycleRegistry(this)
		// The state is set to CREATED and not advanced anywhere else in this class.
		this.lifecycleRegistry.currentState = Lifecycle.State.CREATED
	}

	override val lifecycle: Lifecycle
		get() = lifecycleRegistry

	object FirebaseSetup {
		// Deletes the Firebase installation and the FCM token of this device
		fun initialize() {
			// Both calls return Firebase Tasks that are not awaited, so initialize returns before
			// the deletions finish.
			FirebaseInstallations.getInstance().delete()
			Firebase.messaging.deleteToken()
		}
	}

	companion object {
		const val INITIAL_STATE = 0
	}
}
