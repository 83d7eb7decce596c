/*
 * Holds a collection of chapter models with a last-update time, which defaults to the moment the
 * object is created.
 */
package pl.edu.velvaro.mobilny.information.models

import app.base.Timestamped
import app.guide.model.ChapterModel
import pl.edu.velvaro.mobilny.base.ModelCollection

data class ChapterListModel(
        override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
): ModelCollection<ChapterModel>(), Timestamped {
    companion object
}
