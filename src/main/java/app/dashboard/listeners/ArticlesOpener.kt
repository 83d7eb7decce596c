/*
 * Callable that opens the articles list: each call creates a new ArticlesListFragment and shows it
 * with the dashboard's parent fragment manager.
 */
package app.dashboard.listeners

import app.util.UiUtils
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

class ArticlesOpener(val fragment: DashboardFragment) : () -> Unit {
    override fun invoke() {
        val newsListFragment = ArticlesListFragment()
        UiUtils.showFragmentOrDefault(newsListFragment, fragment.parentFragmentManager)
    }
}
