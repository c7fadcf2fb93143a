/*
 * Exposes a non-null PublicKey and turns a non-null byte array into a non-null signature array.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.api.PublicKey;

import org.jetbrains.annotations.NotNull;

public interface Signer {
    @NotNull
    PublicKey getPublicKey();

    @NotNull
    byte[] sign(@NotNull byte[] data);
}
