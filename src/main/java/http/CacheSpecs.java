/*
 * Interface constants: DefaultCacheHolder's shared INSTANCE and one DefaultCache built with the
 * int constructor.
 */
package http;

import org.jetbrains.annotations.NotNull;

public interface CacheSpecs {
    @NotNull
    DefaultCacheHolder cacheHolder = DefaultCacheHolder.INSTANCE;
    DefaultCache defaultCache = new DefaultCache(0);
}
