package app.wordpress

import fa.z_2

import i8.h_2

import java.util.concurrent.TimeUnit

import pl.edu.velvaro.mobilny.MusosApplication
import pl.poznan.ue.mobilny.R

import qe.i0_2

import se.k_2

import u2.t_2

class WordpressServiceHolder {

	/**
	 * Built once, on first access, and shared by every caller of this holder.
	 */
	val wordpressService: WordpressApi by lazy {
		i0_2.b_2().run {
			a(MusosApplication.app.resources.getString(R.string.wordpress_api_url))

			val userAgentInterceptor = UserAgentInterceptor()
			val loggingInterceptor = ra.a_2(ra.a_2.b_2.a).apply {
				// logging level
				c = ra.a_2.a_3.NONE
			}

			// HTTP client
			b = z_2(z_2.a_2().apply {
				// connect, write and read timeouts
				x = ga.b_2.b(2L, TimeUnit.SECONDS)
				// Each timeout is two seconds, so a slow server fails fast instead of stalling
				// news loading.
				z = ga.b_2.b(2L, TimeUnit.SECONDS)
				y = ga.b_2.b(2L, TimeUnit.SECONDS)
				c.add(userAgentInterceptor)
				// The logging interceptor is added but set to NONE, so it records nothing.
				c.add(loggingInterceptor)
				// retry on connection failure
				f = true
			})

			// converter factories
			d.add(k_2())

			val mapper = t_2().apply {
				i(h_2.c())
			}

			// Converter factories are consulted in the order they were added.
			d.add(re.a_2(mapper))
			b()
		}.b(WordpressApi::class.java)
	}
}
