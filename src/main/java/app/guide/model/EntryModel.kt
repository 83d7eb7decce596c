/*
 * Wraps an Entry, lazily computing its id, localized title, content and an image URL chosen by the
 * device's screen density.
 */
package app.guide.model

import app.config.LangDictModel
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.entities.guide.Entry
import java.io.Serializable

data class EntryModel(val entry: Entry, val lastUpdateTimestampMs: Long = 0L) : Serializable {
    val lazyId = lazy { entry.id }
    val lazyTitle = lazy { LangDictModel.fromLangDict(entry.title) }
    val lazyContent = lazy { LangDictModel.fromLangDict(entry.content) }

    // Picks the image variant matching the screen density bucket
    val lazyImageUrl = lazy {
        entry.imageUrls.run {
            // Density is read only once, on first access. For example, 420 dpi is above the 320
            // bound but within 480, so it selects the 1080x608 key.
            MusosApplication.app.resources.displayMetrics.densityDpi.let {
                get(
                    when {
                        it <= 120 -> "270x152"
                        it <= 160 -> "360x203"
                        it <= 240 -> "540x304"
                        it <= 320 -> "720x405"
                        it <= 480 -> "1080x608"
                        else -> "1440x810"
                    }
                )
            }
        }
    }

    /**
     * Names the output Entry instead of EntryModel and leaves the lazy values out.
     */
    override fun toString(): String =
        "Entry(entry=$entry, lastUpdateTimestampMs=$lastUpdateTimestampMs)"
}
