/*
 * Carries three mutable int settings (mode, key size and padding), all unchecked.
 */
package com.jallelor.sdk.core.aes;

public final class CipherOptions {

    public int mode;

    public int keySize;

    public int padding;
}
