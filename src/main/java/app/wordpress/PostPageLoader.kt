/*
 * Loads one page of WordPress posts through the holder's service, passing page, page size and
 * lower date bound straight to the API, or returns an empty list while the feature is disabled.
 */
package app.wordpress

import pl.edu.velvaro.mobilny.entities.wordpress.WordpressPost
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async

import kotlinx.coroutines.CoroutineScope

class PostPageLoader(
	private val holder: WordpressServiceHolder,
	private val page: Int?,
	private val perPage: Int?,
	private val afterDate: String?) {

	suspend fun load(scope: CoroutineScope): List<WordpressPost> {
		if (!FeaturesChecker.isEnabled(Feature.ModuleElement.News.Wordpress)) {
			return listOf()
		}

		return scope.async {
			holder.wordpressService.getPosts(page, perPage, afterDate)
		}.await()
	}
}
