/*
 * Stateless singleton exposed through INSTANCE, which CacheSpecs shares.
 */
package http;

public final class DefaultCacheHolder {
    public static final DefaultCacheHolder INSTANCE = new DefaultCacheHolder();
}
