/*
 * Produces a non-null KeyStoreAccessor for a given String name.
 */
package com.jallelor.sdk.core.keystore2;

import org.jetbrains.annotations.NotNull;

public interface KeyStoreFactory {
    @NotNull
    KeyStoreAccessor openKeyStore(@NotNull String name);
}
