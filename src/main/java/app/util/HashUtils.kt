/*
 * Returns the SHA-256 digest of the text's UTF-8 bytes as lowercase hex, computed with Guava.
 */
package app.util

import com.google.common.hash.Hashing
import kotlin.text.Charsets

object HashUtils {
    fun sha256(text: String): String {
        return Hashing.sha256()
                .hashString(text, Charsets.UTF_8)
                .toString()
    }
}
