/*
 * Contract for a byte-array transform driven by a flag and a string key, plus a timeout that can
 * be read and set.
 */
package com.jallelor.sdk.core.timing;

import org.jetbrains.annotations.NotNull;

public interface Codec {
    long getTimeout();

    void setTimeout(long timeout);

    @NotNull byte[] transform(@NotNull byte[] data, boolean flag, @NotNull String key);
}
