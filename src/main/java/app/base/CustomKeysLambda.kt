/*
 * Stores each report line as a Crashlytics custom key named USER_REPORT_ plus its index, starting
 * at 0.
 */
package app.base

import com.google.firebase.crashlytics.ktx.KeyValueBuilder

class CustomKeysLambda(private val keys: List<String>) : (KeyValueBuilder) -> Unit {
    override fun invoke(setter: KeyValueBuilder) {
        keys.forEachIndexed { index, key ->
            setter.key("USER_REPORT_$index", key)
        }
    }
}
