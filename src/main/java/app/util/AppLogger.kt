/*
 * Writes the app's log lines through android.util.Log. The overloads without a tag use the fixed
 * TAG, and a null message is written as the word null.
 */
package app.util

import android.util.Log

/**
 * The app's log: plain Log lines under one tag unless a tag is given.
 */
object AppLogger {

    private const val TAG = "Mobile USOS"

    fun log(message: String?) {
        Log.i(TAG, message ?: "null")
    }

    // priority as android.util.Log's, e.g. 6 = Log.ERROR
    fun log(priority: Int, tag: String, message: String) {
        Log.println(priority, tag, message)
    }

    fun log(tag: String, message: String, isError: Boolean) {
        // Errors go to Log.e and everything else to Log.d.
        if (isError) Log.e(tag, message) else Log.d(tag, message)
    }

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun e(message: String?) {
        Log.e(TAG, message ?: "null")
    }

    /**
     * Same as e: logs at error level under TAG.
     */
    fun logError(message: String?) = e(message)
}
