// Stand-in of the Kotlin helpers of Firebase Cloud Messaging (com.google.firebase:firebase-messaging-ktx, not served by the registry).
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
