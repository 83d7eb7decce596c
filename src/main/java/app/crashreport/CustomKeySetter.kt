/*
 * Passes a key/value pair to a handler reached through the component. If that call throws
 * IllegalArgumentException, the exception is rethrown only in a debuggable app; otherwise it is
 * logged and the pair is dropped.
 */
package app.crashreport

import android.content.pm.ApplicationInfo
import android.util.Log
import n7.g_2

class CustomKeySetter(val component: g_2) {
    fun setCustomKey(key: String, value: String) {
        val controller = component.a.g
        try {
            controller.d.a(key, value)
        } catch (e: IllegalArgumentException) {
            // Debuggable builds surface the error; release builds only log it
            val context = controller.a
            // A null context counts as not debuggable, so the exception is logged, not thrown.
            if (context != null && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                throw e
            }
            Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null)
        }
    }
}
