package http;

import okhttp3.Dns;

/**
 * okhttp3 Dns implementation. The int constructor ignores its argument.
 */
public final class SystemDns implements Dns {
    public SystemDns() {}

    public SystemDns(int marker) {}
}
