/*
 * Interface constants: the shared DefaultDispatcher, one DefaultConnection, and a flag whose
 * initialiser constructs a DnsConfig once, when the interface is initialised, and then yields
 * true.
 */
package http;

import app.network.DnsConfig;

import org.jetbrains.annotations.NotNull;

public interface ConnectionSpecs {
    @NotNull
    DefaultDispatcher dispatcher = DefaultDispatcher.INSTANCE;
    DefaultConnection defaultConnection = new DefaultConnection(0);
    boolean dnsConfigReady = initDnsConfig();

    static boolean initDnsConfig() {
        new DnsConfig();
        return true;
    }
}
