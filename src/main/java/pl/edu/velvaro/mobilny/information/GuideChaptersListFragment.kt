package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import androidx.core.os.bundleOf
import adapters.GenericListItem
import adapters.GenericListItemOnelineContent
import app.config.LangDictModel
import app.base.Timestamped
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.information.models.ChapterListModel
import pl.poznan.ue.mobilny.R
import util.getText
import util.showFragmentOrDefault

class GuideChaptersListFragment : UsosListFragment(GuideViewModel::class) {
    override val navigationItemId: Int = R.id.nav_about
    override val titleRes: Int = R.string.navigation_university_guide_informations
    override val noItemsMessageId: Int = R.string.fragment_articles_list_empty_list
    override val searchHintId: Int = 0

    override val isFooterEnabled: Boolean = false

    override fun createElements(model: Timestamped): List<GenericListItem> {
        model as ChapterListModel

        return model.values.map {
            GenericListItemOnelineContent(
                it.lazyTitle.value.getText(),
                bundleOf(
                    "CHAPTER_ID" to it.lazyId.value,
                    "CHAPTER_NAME" to it.lazyTitle.value
                )
            )
        }
    }

    override fun onListItemClick(arguments: Bundle) {
        val fragmentManager = parentFragmentManager
        val chapterId = arguments.getString("CHAPTER_ID")
        // The title is stored as a LangDictModel, so it must be read back with getSerializable. A
        // null chapter name reaches getText unchanged.
        val chapterName = arguments.getSerializable("CHAPTER_NAME") as LangDictModel?

        CollageContentFragment().apply {
            this.arguments = Bundle().apply {
                putString("CollageFragmentID", chapterId)
                // The title is resolved to text here, because CollageContentFragment reads it as a
                // plain string.
                putString("CollageFragmentTITLE", chapterName.getText())
            }
        }.showFragmentOrDefault(fragmentManager, false)
    }

    /**
     * When there is exactly one chapter, the list is skipped and that chapter opens straight away.
     * An empty list, or two or more chapters, shows the normal list.
     */
    override fun showElements(elements: List<GenericListItem>) {
        val singleArgument = if (elements.size == 1) {
            (elements[0] as GenericListItemOnelineContent).arguments
        } else {
            null
        }

        if (singleArgument != null) {
            onListItemClick(singleArgument)
        } else {
            super.showElements(elements)
        }
    }
}
