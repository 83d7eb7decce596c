// Stand-in of Firebase Installations (com.google.firebase:firebase-installations, not served by the registry).
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Without the Firebase backend there is no installation to delete: the call completes at once.
 */
class FirebaseInstallations private constructor() {

    fun delete(): Task<Void?> = Tasks.forResult(null)

    companion object {
        private val instance = FirebaseInstallations()

        @JvmStatic
        fun getInstance(): FirebaseInstallations = instance
    }
}
