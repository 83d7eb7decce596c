/*
 * Orders ArticleModel objects by publicationDate with compareValues, so a null date sorts before
 * any non-null date.
 */
package app.articleui

import app.article.ArticleModel
import java.util.Comparator

class ArticleComparator<T> : Comparator<Any> {
    override fun compare(actual: Any, expected: Any): Int =
        kotlin.comparisons.compareValues(
            (actual as ArticleModel).publicationDate,
            (expected as ArticleModel).publicationDate
        )
}
