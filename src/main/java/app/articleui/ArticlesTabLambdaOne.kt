package app.articleui

import android.widget.TextView
import kotlin.jvm.functions.Function2
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment

class ArticlesTabLambdaOne(val fragment: ArticlesListFragment)
    : Function2<Number, TextView, Unit> {
    /**
     * Ignores the tab index and always applies the my-faculties filter.
     */
    override fun invoke(index: Number, tab: TextView) { ArticlesListFragment.applyFilter(fragment, ArticlesListFragment.FilterMode.MY_FACULTIES) }
}
