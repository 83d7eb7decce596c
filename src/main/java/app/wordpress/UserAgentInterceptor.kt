package app.wordpress

import fa.b0_2
import fa.e0_2
import fa.w_2

import ka.g_2

class UserAgentInterceptor : w_2 {
    override fun a(chain: g_2): e0_2 {
        // Copy the outgoing request with the User-Agent header set
        val request = b0_2.a_2(chain.e).run {
            // Every request sent through this interceptor is rewritten to carry this fixed
            // User-Agent value.
            c("User-Agent", "MobileUSOS 1.13.1d")
            a()
        }
        return chain.b(request)
    }
}
