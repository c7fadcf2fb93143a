/*
 * Adapts a java.security.KeyStore to KeyStoreAccessor, forwarding each call and passing no
 * password; reset must run first, since an unloaded KeyStore throws KeyStoreException.
 */
package com.jallelor.sdk.core.keystore

import com.jallelor.sdk.core.keystore2.KeyStoreAccessor
import com.jallelor.sdk.core.keystore2.KeyStoreEntry
import java.security.Key
import java.security.KeyStore
import java.security.cert.Certificate

/**
 * type only picks the default store; it is ignored when keyStore is passed in.
 */
class KeyStoreHolder(type: String, private val keyStore: KeyStore = KeyStore.getInstance(type)) : KeyStoreAccessor {
    override fun getKey(alias: String): Key = resolveKey(alias)

    override fun getCertificate(alias: String): Certificate = resolveCertificate(alias)

    override fun openEntry(alias: String): KeyStoreEntry {
        return KeyStoreEntry(keyStore.getEntry(alias, null))
    }

    override fun containsAlias(alias: String): Boolean = hasAlias(alias)

    override fun deleteEntry(alias: String) = removeEntry(alias)

    override fun reset() {
        // A null parameter initialises the store without reading saved data.
        keyStore.load(null)
    }

    /* Helpers */
    private fun hasAlias(alias: String) = keyStore.containsAlias(alias)

    /**
     * Null means the key is read with no password.
     */
    private fun resolveKey(alias: String): Key = keyStore.getKey(alias, null)

    private fun resolveCertificate(alias: String): Certificate = keyStore.getCertificate(alias)

    private fun removeEntry(alias: String) {
        keyStore.deleteEntry(alias)
    }
}
