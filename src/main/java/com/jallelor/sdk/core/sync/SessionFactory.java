/*
 * Declares creation of a Channel2 from a string and a ClientOptions callback.
 */
package com.jallelor.sdk.core.sync;

import com.jallelor.sdk.core.defaults.ClientOptions;

import org.jetbrains.annotations.NotNull;

public interface SessionFactory {
    @NotNull
    Channel2 create(@NotNull String str, @NotNull ClientOptions.Callback callback);
}
