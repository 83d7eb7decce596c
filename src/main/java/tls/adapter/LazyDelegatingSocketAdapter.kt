/*
 * Wraps a socket adapter that is created only when the first matching socket is configured or
 * queried, then reused for later sockets. isSupported asks the factory directly. The other calls
 * build the delegate under a lock so it is created once; if the factory never matches, they do
 * nothing or return null.
 */
package tls.adapter

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

/** Allows a [SocketAdapter] to be resolved lazily via [delegate]. */
class LazyDelegatingSocketAdapter(private val factory: SocketAdapterFactory) : SocketAdapter {

    private var delegate: SocketAdapter? = null

    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return factory.matchesSocket(sslSocket)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val adapter = synchronized(this) {
            // Once set, the delegate is used even for sockets the factory would not match.
            if (delegate == null && factory.matchesSocket(sslSocket)) {
                delegate = factory.createAdapter(sslSocket)
            }
            delegate
        }
        return adapter?.getSelectedProtocol(sslSocket)
    }

    override fun isAlwaysApplicable() = true

    override fun configureTls(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        val adapter = synchronized(this) {
            if (delegate == null && factory.matchesSocket(sslSocket)) {
                delegate = factory.createAdapter(sslSocket)
            }
            delegate
        }
        adapter?.configureTls(sslSocket, hostname, protocols)
    }

    /** Factory which matches sockets and creates [SocketAdapter]s for them. */
    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun createAdapter(sslSocket: SSLSocket): SocketAdapter
    }
}
