package app.wordpress

import pl.edu.velvaro.mobilny.entities.wordpress.WordpressMedia
import pl.edu.velvaro.mobilny.entities.wordpress.WordpressPost

import te.f_2
import te.s_2
import te.t_2

interface WordpressApi {

	/**
	 * The relative path resolves against the configured Wordpress API base URL.
	 */
	@f_2("wp-json/wp/v2/posts")
	suspend fun getPosts(
		@t_2("page") page: Int?,
		@t_2("per_page") perPage: Int?,
		@t_2("after") afterDate: String?
	): List<WordpressPost>


	/**
	 * The id fills the path segment rather than a query parameter.
	 */
	@f_2("wp-json/wp/v2/media/{id}")
	suspend fun getMedia(@s_2("id") mediaId: String): WordpressMedia
}
