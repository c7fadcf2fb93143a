/*
 * OkHttp Dns that delegates each lookup to Dns.SYSTEM, which throws UnknownHostException when a
 * host cannot be resolved; the int constructor ignores its argument.
 */
package http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import okhttp3.Dns;

public final class SystemDns implements Dns {
    public SystemDns() {}

    public SystemDns(int marker) {}

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
