/*
 * Declares decryption of a byte array with a private key into bytes.
 */
package com.jallelor.sdk.core.crypto;

import java.security.PrivateKey;

import org.jetbrains.annotations.NotNull;

public interface Decryptor {
    @NotNull
    byte[] decrypt(@NotNull PrivateKey privateKey, @NotNull byte[] bytes);
}
