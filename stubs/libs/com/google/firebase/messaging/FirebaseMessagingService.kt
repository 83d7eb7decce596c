// Stand-in of Firebase Cloud Messaging (com.google.firebase:firebase-messaging; its dependency firebase-installations is not served by the registry).
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * A service that receives push messages; without the push service nothing delivers them, so only
 * direct calls of [onMessageReceived] and [onNewToken] reach a subclass.
 */
abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
