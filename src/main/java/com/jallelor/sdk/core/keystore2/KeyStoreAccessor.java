/*
 * Declares operations keyed by a String alias: a boolean test, a deletion, and lookups returning a
 * Certificate, a Key and a KeyStoreEntry. It also declares a reset that takes no argument.
 */
package com.jallelor.sdk.core.keystore2;

import java.security.Key;
import java.security.cert.Certificate;

import org.jetbrains.annotations.NotNull;

public interface KeyStoreAccessor {
    boolean containsAlias(@NotNull String alias);

    void deleteEntry(@NotNull String alias);

    @NotNull
    Certificate getCertificate(@NotNull String alias);

    @NotNull
    Key getKey(@NotNull String alias);

    @NotNull
    KeyStoreEntry openEntry(@NotNull String alias);

    void reset();
}
