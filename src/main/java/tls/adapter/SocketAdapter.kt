package tls.adapter

import fa.a0_2
import javax.net.ssl.SSLSocket

/**
 * Contract for socket-specific TLS handling; callers test isSupported before using the other
 * methods.
 */
interface SocketAdapter {
    fun isSupported(sslSocket: SSLSocket): Boolean
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
    fun isAlwaysApplicable(): Boolean
    fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<a0_2>)
}
