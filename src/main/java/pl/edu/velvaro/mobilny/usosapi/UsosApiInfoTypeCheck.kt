package pl.edu.velvaro.mobilny.usosapi

import android.util.Log
import pl.edu.velvaro.mobilny.entities.apisrv.Installation

// Logs a warning when an API response value does not have the expected type
object UsosApiInfoTypeCheck : (Any) -> Unit {
    /**
     * Only logs; the mismatched value is not converted or rejected, so callers keep handling it.
     */
    override fun invoke(found: Any) {
        Log.w("API", "unknown value type, expected ${Installation::class}, found ${found::class} ($found)")
    }
}
