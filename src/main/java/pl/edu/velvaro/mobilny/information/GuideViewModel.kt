/*
 * Fetches the university guide and stores each entry as a ChapterModel keyed by its id in a
 * ChapterListModel, with caching on.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import app.guide.model.ChapterModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.information.models.ChapterListModel
import pl.edu.velvaro.mobilny.usosapi.getUniversityGuide

class GuideViewModel(arguments: Bundle) : UsosViewModel<ChapterListModel>(arguments) {
    override val isCacheEnabled: Boolean = true

    override suspend fun loadModel(): ChapterListModel {
        // When two entries share an id, associate keeps the last one.
        return getUniversityGuide().associate {
            it.id to ChapterModel(it)
        }.let { ChapterListModel().apply { putAll(it) } }
    }
}
