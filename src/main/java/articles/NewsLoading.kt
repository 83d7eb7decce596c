/*
 * Fetches two news sources: the app's own news API, read page by page until it runs out, and
 * recent WordPress posts with their featured images, which are mapped into article models.
 */
package articles

import app.article.ArticleModel
import app.config.LangDictModel
import app.wordpress.MediaBatchLoader
import app.wordpress.PostPageLoader
import app.wordpress.WordpressServiceHolder
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.entities.news.News
import pl.edu.velvaro.mobilny.entities.news.NewsSearchItem
import pl.edu.velvaro.mobilny.usosapi.getNewsPage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// Number of articles asked for in one news page
private const val NEWS_PAGE_SIZE = 20

/**
 * Loads the news published since [since] (empty for no limit) for the faculty patterns in
 * [types], page after page, until the server reports no next page.
 */
suspend fun fetchArticles(types: Iterable<String>, since: String): News {
    val items = mutableListOf<NewsSearchItem>()
    // Image sizes asked for with each page, in small, medium, big order.
    val imageSizes = listOf(ArticleModel.smallImageSize, ArticleModel.mediumImageSize, ArticleModel.bigImageSize)
    var start = 0
    // A do-while loop, so the first page is always fetched; start moves by the page size, so
    // requests begin at 0, 20, 40 and so on.
    do {
        val page = getNewsPage(start, NEWS_PAGE_SIZE, types, imageSizes, since)
        // A page with null items adds nothing but still counts for paging.
        items += page.items.orEmpty()
        start += NEWS_PAGE_SIZE
    } while (page.nextPage)
    return News(items, false)
}

/**
 * Loads the WordPress posts of the last [daysAgo] days with their featured images, as articles
 * of the university. Both loaders return nothing while the WordPress feature is off.
 */
suspend fun fetchWordpressNews(daysAgo: Int): List<ArticleModel> = coroutineScope {
    val holder = WordpressServiceHolder()
    // The current time moved back by daysAgo calendar days, keeping the time of day; for 7 it is
    // the same hour a week earlier.
    val after = Calendar.getInstance().apply { add(Calendar.DATE, -daysAgo) }.time
    val posts = PostPageLoader(holder, null, null, SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(after))
        .load(this)
    // A featured media id of 0 means the post has no image.
    val media = MediaBatchLoader(posts.mapNotNull { it.featuredMedia }.filter { it != "0" }.distinct(), holder)
        .load(this)
    posts.map { post ->
        val image = media[post.featuredMedia]
        val sizes = image?.mediaDetails?.sizes
        // WordPress gives one language, so the same text serves both.
        ArticleModel(
            id = post.id,
            publicationDate = post.date?.replace('T', ' ') ?: "",
            title = LangDictModel(post.title?.rendered, post.title?.rendered),
            content = LangDictModel(post.content?.rendered, post.content?.rendered),
            imageSmall = sizes?.get("thumbnail")?.sourceUrl ?: "",
            imageMedium = sizes?.get("medium")?.sourceUrl ?: "",
            imageBig = image?.guid?.rendered ?: "",
            isFromUniversity = true,
            htmlContent = true,
            lastUpdateTimestampMs = System.currentTimeMillis()
        )
    }
}
