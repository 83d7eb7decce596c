// Stand-in of Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served by the registry): a plain no-op.
package com.google.firebase.crashlytics

/**
 * Crash reporting is not available in this build: every call does nothing.
 */
class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {}

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {}

    fun setUserId(identifier: String) {}

    fun setCustomKey(key: String, value: String) {}

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
