/*
 * Contract for a collection of CacheModels.Entry listeners that can be added, listed and cleared.
 */
package com.jallelor.sdk.core.cache;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ListenerRegistry {
    void addListener(@NotNull CacheModels.Entry listener);
    @NotNull
    List<CacheModels.Entry> getListeners();
    void clearListeners();
}
