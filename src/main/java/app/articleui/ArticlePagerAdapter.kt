/*
 * Feeds a pager. Each position gets a new ArticleFragment whose arguments carry that position and
 * the article at that index.
 */
package app.articleui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.article.ArticleModel
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.articles.ArticleFragment

class ArticlePagerAdapter(
    val pages: Int,
    fragmentManager: FragmentManager,
    val articleModelList: List<ArticleModel>
) : FragmentStatePagerAdapter( fragmentManager ) {

    /**
     * The count comes from pages, not the list size. A larger value makes getItem throw
     * IndexOutOfBoundsException.
     */
    override fun getCount(): Int = pages

    override fun getItem(position: Int): Fragment {

        val currentFragment: Fragment = ArticleFragment()

        val args = bundleOf("ARTICLE_ID" to position, "ARTICLE_OBJECT" to articleModelList[position])
        currentFragment.arguments = args

        return currentFragment
    }
}
