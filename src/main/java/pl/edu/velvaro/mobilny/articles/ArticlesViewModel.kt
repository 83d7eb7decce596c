/*
 * Builds the cached content for an articles screen by starting several remote loads concurrently
 * in loadModel and then joining them. The news articles feed a second lookup of their publishing
 * faculties. The user's programmes feed a lookup of faculties tied to those programmes, together
 * with ids from FacultyIdsLoader. The joined results become one ContentCache whose entries map
 * article-model ids to models and whose items hold Wordpress news from the last 30 days.
 */
package pl.edu.velvaro.mobilny.articles

import android.os.Bundle
import app.article.ArticleModel
import app.article.ContentCache
import app.articleui.FacultyIdsLoader
import articles.fetchArticles
import articles.fetchWordpressNews
import app.util.collectFacultyIds
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.progs.Programme
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getUserProgrammes

class ArticlesViewModel(arguments: Bundle) : UsosViewModel<ContentCache>(arguments) {

    override val isCacheEnabled = true

    private suspend fun loadFacultiesForProgrammes(programmesMap: Map<String, Programme>)
        : Map<String, pl.edu.velvaro.mobilny.entities.fac.Unit> {
        // Started first so the loader's ids are fetched while the programme faculty ids are being
        // collected.
        val extraFacultyIdsDeferred = async { FacultyIdsLoader()() }
        val urlProgrammesFaculties = programmesMap.collectFacultyIds()
        val allFacultyIds = urlProgrammesFaculties + extraFacultyIdsDeferred.await()
        // With no ids at all the faculty request is skipped and an empty map is returned.
        return if (allFacultyIds.isNotEmpty()) {
            pl.edu.velvaro.mobilny.usosapi.getFaculties(allFacultyIds.toList(),
                fields = listOf("path[id]"))
        } else {
            emptyMap()
        }
    }

    override suspend fun loadModel(): ContentCache {
        val choicesDeferred = async {
            fetchArticles(emptyList(), "")
        }

        // Faculties that published the news items, once the news are loaded.
        val facultiesDeferred = async {
            // This job waits for the news load, so the faculty lookup starts only after the
            // articles arrive.
            val choices = choicesDeferred.await()
            // Articles without a faculty are dropped, and distinct keeps each faculty id once in
            // the request.
            val ids = choices.items?.mapNotNull { item ->
                item.article?.faculty?.id
            }?.distinct().orEmpty()
            if (ids.isEmpty()) emptyMap() else {
                pl.edu.velvaro.mobilny.usosapi.getFaculties(ids, fields = listOf("path[id]"))
            }
        }

        val userProgrammesDeferred = async {
            getUserProgrammes()
                .mapNotNull { it.programme }
                .associateBy { it.id!! }
        }

        val parentsDeferred = async {
            loadFacultiesForProgrammes(userProgrammesDeferred.await())
        }

        val recommendedDeferred = async {
            fetchWordpressNews(daysAgo = 30)
        }

        // All requests above already run in parallel, so awaiting them in order
        // does not serialise them.
        val allNews = choicesDeferred.await()
        val userProgrammes = userProgrammesDeferred.await()
        val urlProgrammesFacultyDetails = parentsDeferred.await()
        val recommendedCalendarItems = recommendedDeferred.await()

        val facultiesById = facultiesDeferred.await()

        val contentCache = ContentCache().apply {
            entriesByKey = HashMap()
            items = recommendedCalendarItems
            lastUpdateTimestampMs = System.currentTimeMillis()
        }

        allNews?.items.orEmpty().forEach { item ->
            val facultyId = item.article?.faculty?.id.orEmpty()
            val directUnitId = facultyId
            // The first entry of the faculty's path becomes the unit. For example, faculty F with
            // path [P, ...] gives P, while a faculty missing from the map or with an empty path
            // falls back to its own id.
            val parentUnitId = facultiesById[directUnitId]
                ?.path
                ?.firstOrNull()
                ?.id
            val unitId = parentUnitId ?: directUnitId

            val model = ArticleModel.Factory.fromArticle(
                item.article,
                userProgrammes,
                urlProgrammesFacultyDetails,
                unitId
            ) ?: return@forEach
            // Models without an id are left out, and a repeated id overwrites the earlier model.
            model.id?.let { id -> contentCache.entriesByKey[id] = model }
        }
        return contentCache
    }
}
