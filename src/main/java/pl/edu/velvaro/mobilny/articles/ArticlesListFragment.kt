/*
 * Lists articles from a ContentCache, newest first, under date headers: today, last 7 days, last
 * 30 days and older. A three-way selector filters them by the featured and pinned flags. Each
 * selector choice calls applyFilter, which stores the mode and dispatches the view model's current
 * data again, so createElements is rebuilt under the new mode. Each list item carries a bundle
 * with its id and the whole filtered list. Clicking an item hands that bundle to onListItemClick,
 * which opens ArticleWrapperFragment on that list at the clicked article.
 */
package pl.edu.velvaro.mobilny.articles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.articleui.ArticleComparator
import app.articleui.ArticlesListAdapter
import app.binding.ArticlesListBinding
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.util.UiUtils

import java.util.Calendar

import app.article.EventDetails
import pl.edu.velvaro.mobilny.entities.LangDict
import app.article.ContentCache
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R

class ArticlesListFragment :
    UsosListFragment<ContentCache, ArticlesViewModel>(ArticlesViewModel::class) {

    enum class FilterMode { MY_FACULTIES, UNIVERSITY, ALL }

    override val noItemsMessageId = R.string.fragment_articles_list_empty_list
    override val titleRes = R.string.fragment_articles_list_title
    override val navigationItemId = R.id.nav_news
    override val searchHintId = 0
    override val recyclerView: RecyclerView
        get() = articlesBinding.recyclerView

    private lateinit var articlesBinding: ArticlesListBinding

    /**
     * ALL is also the third selector entry, the one at index 2.
     */
    private var filterMode = FilterMode.ALL

    companion object {

        /**
         * The fragment is passed in explicitly because the selector lambdas call this from the
         * companion. Being in the companion still lets it write the private filterMode.
         */
        fun applyFilter(articlesListFragment: ArticlesListFragment, filterValue: FilterMode) {
            articlesListFragment.filterMode = filterValue
            articlesListFragment.dispatchModel(articlesListFragment.viewModel.data.value)
        }
    }

    override fun onListItemClick(arguments: Bundle) {
        // The safe cast turns a missing or wrongly typed list into an empty one, and nothing
        // opens. A blank id also opens nothing.
        val articlesListUnsafe = arguments.getSerializable("ARTICLE_LIST") as? List<EventDetails>
        val articlesList = articlesListUnsafe ?: emptyList()
        val articleId = arguments.getString("ARTICLE_ID") ?: ""

        if (articlesList.isEmpty()) {
            return
        }

        if (articleId.isNotBlank()) {
            val articleWrapperFragment = ArticleWrapperFragment()

            articleWrapperFragment.arguments = (bundleOf(
                "ARTICLE_ID" to articleId,
                "ARTICLE_OBJECT" to articlesList
            ))

            UiUtils.showFragmentOrDefault(articleWrapperFragment, parentFragmentManager)
        }
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        return ArticlesListAdapter(elements, this::onListItemClick)
    }

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_articles_list, container, false)
        container?.addView(view)
        articlesBinding = ArticlesListBinding.bind(view)

        with(articlesBinding.newsSelector) {
            val filters = listOf(
                R.string.fragment_articles_list_my_faculties to { applyFilter(this@ArticlesListFragment, FilterMode.MY_FACULTIES) },
                R.string.fragment_articles_list_university to { applyFilter(this@ArticlesListFragment, FilterMode.UNIVERSITY) },
                R.string.fragment_articles_list_all to { applyFilter(this@ArticlesListFragment, FilterMode.ALL) }
            )

            // Each localized label fills both values of the LangDict.
            setItems(2, ArrayList(filters.map { getString(it.first).let { text -> LangDict(text, text) } }))
            // The selected index maps straight to the filters list, so the order of the labels and
            // the order of the actions must match.
            onItemSelectedListener = { index -> filters[index].second() }
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        return articlesBinding.root
    }

    override fun createElements(model: ContentCache): List<GenericListItem> {
        // The entries from both collections are sorted and then reversed. groupDataModel depends
        // on this order being newest first, because it walks the list once and never goes back.
        val articles = (model.entriesByKey.values + model.items)
            .sortedWith(ArticleComparator<Any>())
            .reversed()
            .map { EventDetails(1, it) }

        val filteredArticles = when (filterMode) {
            // MY_FACULTIES keeps featured articles that are not pinned, while UNIVERSITY keeps
            // pinned ones whether or not they are featured.
            FilterMode.MY_FACULTIES -> articles.filter { article -> article.featured && !article.pinned }
            FilterMode.UNIVERSITY -> articles.filter { article -> article.pinned }
            FilterMode.ALL -> articles
        }

        return groupDataModel(filteredArticles)
    }

    private fun groupDataModel(models: List<EventDetails>): List<GenericListItem> {
        // Section start times: today, 7 days back, 30 days back, everything older
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)

        // The one calendar is changed in place as the list is built, so the thresholds step back
        // in turn: midnight today, 7 days earlier, then 23 more, 30 days in all. The 0L threshold
        // takes every remaining article, including undated ones, which count as 0.
        val thresholdGroups = listOf(
            calendar.time.time to R.string.fragment_articles_list_today,
            calendar.apply { add(Calendar.DATE, -7) }.time.time to R.string.fragment_articles_list_week,
            calendar.apply { add(Calendar.DATE, -23) }.time.time to R.string.fragment_articles_list_month,
            0L to R.string.fragment_articles_list_older_than_month
        )
        val items = models.size

        val entries = mutableListOf<GenericListItem>()
        var i = 0

        // The index i is shared across all groups, so each article falls into the first threshold
        // it reaches. A group with no articles adds nothing, because its header exists only inside
        // its items.
        for ((thresholdDate, headerId) in thresholdGroups) {
            val header = requireContext().getString(headerId)
            val genericHeader = GenericListItemSection(header)

            while (i < items) {
                val article = models[i]
                val articleDate = article.date?.time ?: 0L

                // Breaking here moves to the next, older threshold without advancing i. For
                // example, an article dated 3 days ago fails the today threshold, then passes the
                // 7-day one and is listed under the week header. An article dated before 1970
                // fails every threshold, so it and all that follow are left out.
                if (articleDate < thresholdDate) {
                    break
                }

                // This changes the shared EventDetails objects, the same ones placed in each
                // bundle below.
                article.type = 2

                article.run {
                    val articleDateString = date.toString()
                    // Every item's bundle holds the whole filtered list, so onListItemClick can
                    // open the pager on exactly what is shown.
                    val bundle = bundleOf(
                            "ARTICLE_ID" to id,
                            "ARTICLE_MODEL" to this,
                            "ARTICLE_LIST" to models
                    )

                    entries += GenericListItemContent(title, articleDateString, null, arguments = bundle, header = genericHeader)
                }

                i++
            }
        }

        return entries
    }
}
