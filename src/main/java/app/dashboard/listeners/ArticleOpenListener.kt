/*
 * Click handler that opens an article: each click builds a new ArticleWrapperFragment carrying the
 * clicked article's id and the whole news list, and shows it through the dashboard's parent
 * fragment manager.
 */
package app.dashboard.listeners

import android.view.View
import app.article.ArticleModel
import androidx.core.os.bundleOf
import app.util.UiUtils
import pl.edu.velvaro.mobilny.articles.ArticleWrapperFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

class ArticleOpenListener(
    val articleModel: ArticleModel,
    val news: List<*>,
    val fragment: DashboardFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        val articleFragment = ArticleWrapperFragment()
        // A new bundle is built on each click, so arguments from an earlier click are never
        // reused.
        articleFragment.arguments =
            bundleOf(
                "ARTICLE_ID" to articleModel.id,
                "ARTICLE_OBJECT" to news
            )

        // Uses the dashboard's parentFragmentManager as the fragment manager for the new screen.
        UiUtils.showFragmentOrDefault(articleFragment, fragment.parentFragmentManager)
    }

}
