/*
 * Wraps a Page with a lazily computed id, localized title and entry list. Timestamps default to
 * zero, including the timestamp of each wrapped EntryModel.
 */
package app.guide.model

import app.base.Timestamped
import app.config.LangDictModel
import pl.edu.velvaro.mobilny.entities.guide.Page

data class PageModel(
    val page: Page,
    override var lastUpdateTimestampMs: Long = 0L
) : Timestamped {

    val lazyId = lazy { page.id }
    val lazyTitle = lazy { LangDictModel.fromLangDict(page.title) }
    val lazyEntries = lazy { page.entries.map { EntryModel(it) } }

}
