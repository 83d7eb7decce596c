// Stand-in of Firebase Cloud Messaging (com.google.firebase:firebase-messaging; its dependency firebase-installations is not served by the registry).
package com.google.firebase.messaging

/**
 * A push message: its data payload.
 */
class RemoteMessage(val data: Map<String, String>)
