/*
 * Orders articles by ascending publicationDate through compareValues, which ranks null before any
 * non-null value.
 */
package app.dashboard

import app.article.ArticleModel

class NewsItemComparator<T> : Comparator<ArticleModel> {
    override fun compare(o1: ArticleModel, o2: ArticleModel) = compareValues(
        o1.publicationDate,
        o2.publicationDate
    )
}
