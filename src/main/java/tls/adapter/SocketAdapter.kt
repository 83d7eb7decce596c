/*
 * Declares the per-socket TLS operations: a support check, a protocol query, and configuration
 * with a hostname and protocol list.
 */
package tls.adapter

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

interface SocketAdapter {
    fun isSupported(sslSocket: SSLSocket): Boolean
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
    fun isAlwaysApplicable(): Boolean
    fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
