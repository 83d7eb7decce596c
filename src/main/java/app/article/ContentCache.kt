/*
 * Caches article models both by string key and as a list, stamped with the last update time in
 * milliseconds.
 */
package app.article

import app.base.Timestamped
import java.io.Serializable
import java.util.HashMap

class ContentCache : Timestamped, Serializable {

    companion object {}

    override var lastUpdateTimestampMs: Long = 0

    var entriesByKey: MutableMap<String, ArticleModel> = HashMap()

    var items: List<ArticleModel> = emptyList()
}
