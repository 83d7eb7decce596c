/*
 * Wraps a Chapter and computes its id, localized title and page models lazily, each once on first
 * access. The timestamp defaults to the moment of construction.
 */
package app.guide.model

import app.base.Timestamped
import app.config.LangDictModel
import pl.edu.velvaro.mobilny.entities.guide.Chapter
import java.util.Date

data class ChapterModel(
    val chapter: Chapter,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped {

    val lazyId = lazy { chapter.id }
    val lazyTitle = lazy { LangDictModel.fromLangDict(chapter.title) }
    val lazyPages = lazy {
        chapter.pages.map { PageModel(it) }
    }
}
