/*
 * Lists the university guide's chapters, one line per chapter, from the ChapterListModel that
 * GuideViewModel provides. A tap opens CollageContentFragment with the chapter's id and resolved
 * title, under the keys that ChapterViewModel and CollageContentFragment read. When the list holds
 * exactly one chapter, showElements opens it at once instead of showing the list.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import androidx.core.os.bundleOf
import app.listing.GenericListItem
import app.listing.GenericListItemOnelineContent
import app.util.UiUtils
import app.util.getLangTextOrDefault
import app.config.LangDictModel
import app.base.Timestamped
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.information.models.ChapterListModel
import pl.poznan.ue.mobilny.R

class GuideChaptersListFragment : UsosListFragment<Timestamped, GuideViewModel>(GuideViewModel::class) {
    override val navigationItemId: Int = R.id.nav_about
    override val titleRes: Int = R.string.navigation_university_guide_informations
    override val noItemsMessageId: Int = R.string.fragment_articles_list_empty_list
    override val searchHintId: Int = 0

    override val isFooterEnabled: Boolean = false

    override fun createElements(model: Timestamped): List<GenericListItem> {
        model as ChapterListModel

        // Each item keeps the chapter id and the title dictionary in its arguments, so a click can
        // build the next screen without the model.
        return model.values.map {
            GenericListItemOnelineContent(
                getLangTextOrDefault(langDict = it.lazyTitle.value),
                arguments = bundleOf(
                    "CHAPTER_ID" to it.lazyId.value,
                    "CHAPTER_NAME" to it.lazyTitle.value
                )
            )
        }
    }

    override fun onListItemClick(arguments: Bundle) {
        val fragmentManager = parentFragmentManager
        val chapterId = arguments.getString("CHAPTER_ID")
        // The title is read back as LangDictModel, or null when the key is absent.
        // getLangTextOrDefault then picks the text passed on as the title argument.
        val chapterName = arguments.getSerializable("CHAPTER_NAME") as LangDictModel?

        UiUtils.showFragmentOrDefault(CollageContentFragment().apply {
            this.arguments = Bundle().apply {
                putString("CollageFragmentID", chapterId)
                putString("CollageFragmentTITLE", getLangTextOrDefault(langDict = chapterName))
            }
        }, fragmentManager, false)
    }

    override fun showElements(elements: List<GenericListItem>) {
        // A single item that is not a one-line item yields null here and falls through to the
        // normal list.
        val singleArgument = if (elements.size == 1) {
            (elements[0] as? GenericListItemOnelineContent)?.arguments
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
