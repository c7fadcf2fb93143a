/*
 * Wraps a platform SSLSocketFactory and hands out its sockets with TLS versions narrowed to
 * TLSv1.2 and TLSv1.3. Either constructor fixes the delegate. Every createSocket overload lets the
 * delegate build the socket, then passes it through enableTlsProtocols before returning it. Cipher
 * suite queries go straight to the delegate unchanged.
 */
package httpclient

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * SSLSocketFactory that enables TLS 1.2 and TLS 1.3 on every socket it creates.
 */
internal class TlsSocketFactory : SSLSocketFactory {

    private val delegate: SSLSocketFactory

    constructor() : super() {
        // Passing null key managers, trust managers and random source makes the context use the
        // platform defaults for each.
        val context = SSLContext.getInstance("TLS")
        context.init(null, null, null)
        delegate = context.socketFactory
    }

    /**
     * Uses the caller's already initialised context, so its key and trust setup carries over to
     * every socket.
     */
    constructor(context: SSLContext) : super() {
        delegate = context.socketFactory
    }

    /**
     * Layers TLS over the existing socket s; with autoClose true, closing the returned socket also
     * closes s.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        val socket = delegate.createSocket(s, host, port, autoClose)
        enableTlsProtocols(socket)
        return socket
    }

    override fun createSocket(host: String, port: Int): Socket {
        val socket = delegate.createSocket(host, port)
        enableTlsProtocols(socket)
        return socket
    }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        val socket = delegate.createSocket(host, port, localHost, localPort)
        enableTlsProtocols(socket)
        return socket
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        val socket = delegate.createSocket(host, port)
        enableTlsProtocols(socket)
        return socket
    }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        val socket = delegate.createSocket(address, port, localAddress, localPort)
        enableTlsProtocols(socket)
        return socket
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    companion object {

        /**
         * Enables the TLS protocols v1.2 and v1.3
         *
         * @param socket  the socket
         */
        fun enableTlsProtocols(socket: Socket) {
            // Non-SSL sockets are returned untouched. A listed version the socket does not support
            // is left out.
            if (socket is SSLSocket) {
                // For example, a socket supporting TLSv1, TLSv1.1 and TLSv1.2 ends with only
                // TLSv1.2 enabled.
                socket.setEnabledProtocols(arrayOf("TLSv1.2", "TLSv1.3").filter { it in socket.supportedProtocols }.toTypedArray())
            }
        }
    }

}
