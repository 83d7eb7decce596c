package app.articleui

import androidx.fragment.app.g0
import androidx.fragment.app.n
import androidx.fragment.app.y_2
import app.article.ArticleModel
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.articles.ArticleFragment

class ArticlePagerAdapter(
    val pages: Int,
    fragmentManager: y_2,
    val articleModelList: List<ArticleModel>
) : g0( fragmentManager ) {

    override fun c(): Int = pages

    /**
     * Each call builds a new fragment; its arguments carry the page index and the model at that
     * index, so position must be below articleModelList.size.
     */
    override fun m(position: Int): n {

        val currentFragment: n = ArticleFragment()

        val args = bundleOf("ARTICLE_ID" to position, "ARTICLE_OBJECT" to articleModelList[position])
        currentFragment.arguments = args

        return currentFragment
    }
}
