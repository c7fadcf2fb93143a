/*
 * Couples a SecurityLevel and a PemPublicKey with a transform method that maps one non-null byte
 * array to another.
 */
package com.jallelor.sdk.core.keystore2;

import com.jallelor.sdk.core.keys2.PemPublicKey;
import com.jallelor.sdk.core.keys2.SecurityLevel;

import org.jetbrains.annotations.NotNull;

public interface CryptoEngine {
    @NotNull
    SecurityLevel getParameters();

    @NotNull
    PemPublicKey getSigner();

    @NotNull
    byte[] transform(@NotNull byte[] data);
}
