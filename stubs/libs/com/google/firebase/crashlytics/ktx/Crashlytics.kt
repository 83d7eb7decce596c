// Stand-in of the Kotlin helpers of Firebase Crashlytics (com.google.firebase:firebase-crashlytics-ktx, not served by the registry): plain no-ops.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

fun FirebaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder(this).init()
}

class KeyValueBuilder(private val crashlytics: FirebaseCrashlytics) {
    /**
     * Takes only String values, unlike the library's builder, which also takes booleans and
     * numbers.
     */
    fun key(key: String, value: String) = crashlytics.setCustomKey(key, value)
}
