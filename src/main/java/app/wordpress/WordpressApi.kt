/*
 * Retrofit endpoints of the WordPress REST API, resolved against the holder's base URL and called
 * by both loaders.
 */
package app.wordpress

import pl.edu.velvaro.mobilny.entities.wordpress.WordpressMedia
import pl.edu.velvaro.mobilny.entities.wordpress.WordpressPost

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface WordpressApi {

	/**
	 * Null query parameters are left out of the request, so the server's defaults apply.
	 */
	@GET("wp-json/wp/v2/posts")
	suspend fun getPosts(
		@Query("page") page: Int?,
		@Query("per_page") perPage: Int?,
		@Query("after") afterDate: String?
	): List<WordpressPost>


	@GET("wp-json/wp/v2/media/{id}")
	suspend fun getMedia(@Path("id") mediaId: String): WordpressMedia
}
