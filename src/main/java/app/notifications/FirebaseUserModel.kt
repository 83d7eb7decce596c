/*
 * Serializable record pairing a push request token and OS id with a sent flag.
 */
package app.notifications

import java.io.Serializable

data class FirebaseUserModel(
    val fcmRequestToken: String? = null,
    var osId: String? = null,
    var isSent: Boolean = false):Serializable {
}
