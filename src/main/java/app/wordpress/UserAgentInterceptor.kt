package app.wordpress

import okhttp3.Interceptor
import okhttp3.Response


class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Copy the outgoing request with the User-Agent header set
        val request = chain.request().newBuilder().run {
            // Every request sent through this interceptor is rewritten to carry this fixed
            // User-Agent value.
            header("User-Agent", "MobileUSOS 1.13.1d")
            build()
        }
        return chain.proceed(request)
    }
}
