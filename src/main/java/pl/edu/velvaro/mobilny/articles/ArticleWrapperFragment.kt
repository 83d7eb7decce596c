/*
 * Shows a swipeable pager of articles that opens at the article whose id is passed in the
 * arguments. The list arrives serialized under ARTICLE_OBJECT, either as article models or as
 * event wrappers that are unwrapped to their source models. onCreateView keeps the inflated root
 * and returns the same view when the fragment's view is created again. When that view is reused,
 * onViewCreated skips setup, so the existing pager keeps its adapter and position.
 */
package pl.edu.velvaro.mobilny.articles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import app.articleui.ArticlePagerAdapter
import app.articleui.ScalePageTransformer

import app.article.ArticleModel
import app.article.EventDetails
import pl.poznan.ue.mobilny.R

class ArticleWrapperFragment : Fragment() {

    private var viewInflated: Boolean = false
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This flag must be set here, before onViewCreated reads it. It is true only when a root
        // view survives from an earlier onCreateView.
        viewInflated = rootView != null

        requireActivity().findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.fragment_article_title)

        if (!viewInflated) {
            rootView = inflater.inflate(R.layout.fragment_article_wraper, container, false)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A reused view already has its adapter and page, and setting them again would replace
        // both.
        if (viewInflated) {
            return
        }

        val articleId = arguments?.getString("ARTICLE_ID")
        val unsafeArticleObjectList = arguments?.getSerializable("ARTICLE_OBJECT") as List<Any>?
        val articleObjectList = unsafeArticleObjectList ?: emptyList()

        // The element type is judged from the first item only. An event wrapper with a null
        // sourceModel is dropped, so the pager can have fewer pages than the list.
        val articleList = when (articleObjectList.firstOrNull()) {
            is ArticleModel -> articleObjectList as List<ArticleModel>
            is EventDetails -> (articleObjectList as List<EventDetails>).mapNotNull { it.sourceModel }
            else -> emptyList()
        }

        val viewPager = rootView!!.findViewById<ViewPager>(R.id.viewPager)
        val pagerAdapter = ArticlePagerAdapter(articleList.size, childFragmentManager, articleList)
        val pageTransformer = ScalePageTransformer()

        viewPager.adapter = pagerAdapter
        viewPager.pageMargin = 40
        viewPager.setPageTransformer(false, pageTransformer)

        // indexOfFirst gives -1 when the id is missing or null, and coercing it opens page 0.
        val startPageIndex = articleList.indexOfFirst { it.id == articleId }.coerceAtLeast(0)
        viewPager.currentItem = startPageIndex
    }
}
