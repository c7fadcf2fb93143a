/*
 * Provides a ProxySelector that answers every non-null URI with a one-item list holding
 * Proxy.NO_PROXY, so connections are made directly. Failure reports are ignored.
 */
package app.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class NoProxySelector extends ProxySelector {
    @NotNull
    public static final NoProxySelector INSTANCE = new NoProxySelector();

    @Override // java.net.ProxySelector
    public final void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
    }

    @Override // java.net.ProxySelector
    public final List select(URI uri) {
        // Matches the ProxySelector contract, which calls for IllegalArgumentException on a null
        // URI.
        if (uri == null) {
            throw new IllegalArgumentException("uri must not be null");
        }
        Proxy proxy = Proxy.NO_PROXY;
        return CollectionsKt.listOf(proxy);
    }
}
