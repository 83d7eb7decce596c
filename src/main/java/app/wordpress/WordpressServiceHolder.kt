/*
 * Builds, on first use, this holder's Retrofit implementation of WordpressApi that both loaders
 * reach through wordpressService, wiring the base URL, an OkHttp client and JSON conversion.
 */
package app.wordpress

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import androidx.preference.PreferenceManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory


import java.util.concurrent.TimeUnit

import pl.edu.velvaro.mobilny.MusosApplication
import pl.poznan.ue.mobilny.R




class WordpressServiceHolder {

	/**
	 * The URL is read only on first access, so a later change to the setting does not affect this
	 * holder.
	 */
	val wordpressService: WordpressApi by lazy {
		Retrofit.Builder().run {
			// the setting wordpress_api_url, else the resource of that name (shipped empty)
			baseUrl(PreferenceManager.getDefaultSharedPreferences(MusosApplication.app).getString("wordpress_api_url", null)
				.takeUnless { it.isNullOrEmpty() } ?: MusosApplication.app.resources.getString(R.string.wordpress_api_url))

			val userAgentInterceptor = UserAgentInterceptor()
			val loggingInterceptor = HttpLoggingInterceptor().apply {
				// logging level
				level = HttpLoggingInterceptor.Level.NONE
			}

			// HTTP client
			client(OkHttpClient.Builder().apply {
				// connect, write and read timeouts
				connectTimeout(2L, TimeUnit.SECONDS)
				writeTimeout(2L, TimeUnit.SECONDS)
				readTimeout(2L, TimeUnit.SECONDS)
				addInterceptor(userAgentInterceptor)
				// Added after the header interceptor, so logging would show the User-Agent; at
				// level NONE it logs nothing.
				addInterceptor(loggingInterceptor)
				// retry on connection failure
				retryOnConnectionFailure(true)
			}.build())

			// converter factories
			addConverterFactory(ScalarsConverterFactory.create())

			val mapper = ObjectMapper().apply {
				registerModule(KotlinModule.Builder().build())
			}

			// Registered after the scalars factory, it handles only the types that one declines,
			// such as the post and media lists.
			addConverterFactory(JacksonConverterFactory.create(mapper))
			build()
		}.create(WordpressApi::class.java)
	}
}
