/*
 * CacheSpecs implementation with no state; the int constructor ignores its argument.
 */
package http;

public final class DefaultCache implements CacheSpecs {
    public DefaultCache() {}

    public DefaultCache(int marker) {}
}
