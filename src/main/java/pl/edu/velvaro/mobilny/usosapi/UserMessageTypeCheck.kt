package pl.edu.velvaro.mobilny.usosapi

import android.util.Log
import pl.edu.velvaro.mobilny.entities.mailclient.UserMessage

// Logs a warning when an API response value does not have the expected type
object UserMessageTypeCheck : (Any) -> Unit {
    /**
     * Only logs; the mismatched value is not converted or rejected, so callers keep handling it.
     */
    override fun invoke(found: Any) {
        Log.w("API", "unknown value type, expected ${UserMessage::class}, found ${found::class} ($found)")
    }
}
