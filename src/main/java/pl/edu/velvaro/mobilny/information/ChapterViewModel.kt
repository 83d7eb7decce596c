/*
 * Loads one guide chapter by the id passed under "CollageFragmentID" and wraps it in a
 * ChapterModel. It asks for images sized to the device's screen density, and the chapter id also
 * serves as the key.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import app.guide.model.ChapterModel
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.information.models.ChapterListModel
import pl.edu.velvaro.mobilny.usosapi.getUniversityGuideChapter

class ChapterViewModel(arguments: Bundle) :
    GenericCollectionCachedViewModel<ChapterModel, ChapterListModel>(
        arguments,
        ChapterListModel::class
    ) {
    /**
     * The !! makes construction throw when the argument is missing.
     */
    private val chapterId: String = arguments.getString("CollageFragmentID")!!

    override suspend fun loadModel(): ChapterModel {
        val app =
            MusosApplication.app
        return ChapterModel(
            getUniversityGuideChapter(
                chapterId,
                // image size matching the screen density
                when (app.resources.displayMetrics.densityDpi) {
                    in Int.MIN_VALUE..120 -> "270x152"
                    in 120..160 -> "360x203"
                    in 160..240 -> "540x304"
                    in 240..320 -> "720x405"
                    in 320..480 -> "1080x608"
                    else -> "1440x810"
                }
            )
        )
    }

    override val key: Any
        get() = chapterId
}
