/*
 * Contract that builds a non-null CacheModels from a given non-null ScanConfig.
 */
package com.jallelor.sdk.core.session2;

import com.jallelor.sdk.core.cache.CacheModels;
import com.jallelor.sdk.core.cache.ScanConfig;

import org.jetbrains.annotations.NotNull;

public interface SessionProvider {
    @NotNull CacheModels provide(@NotNull ScanConfig scanConfig);
}
