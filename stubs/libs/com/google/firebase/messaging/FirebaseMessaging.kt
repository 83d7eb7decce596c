// Stand-in of Firebase Cloud Messaging (com.google.firebase:firebase-messaging; its dependency firebase-installations is not served by the registry).
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Without the push service there is no token to delete: the call completes at once.
 */
class FirebaseMessaging private constructor() {

    fun deleteToken(): Task<Void?> = Tasks.forResult(null)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
