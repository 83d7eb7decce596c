/*
 * Fetches the given media items concurrently and returns them keyed by id, or an empty map while
 * the WordPress news feature is disabled.
 */
package app.wordpress

import pl.edu.velvaro.mobilny.entities.wordpress.WordpressMedia
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll

class MediaBatchLoader(
	private val mediaIds: List<String>,
	private val holder: WordpressServiceHolder) {

	suspend fun load(scope: CoroutineScope): Map<String, WordpressMedia> {
		if (!FeaturesChecker.isEnabled(Feature.ModuleElement.News.Wordpress)) {
			return emptyMap()
		}

		return mediaIds.map { mediaId ->
			scope.async {
				// A failed request becomes null and is filtered out, so that id is simply absent
				// from the map.
				runCatching { mediaId to holder.wordpressService.getMedia(mediaId) }.getOrNull()
			}
		}.awaitAll().filterNotNull().toMap()
	}
}
