/*
 * Wraps one CryptoEngineImpl, built at construction from a SecureStringProvider, KeyPairFactory,
 * KeyStoreBridge over the given settings and an EcdsaSigner, to serve PublicKeyProvider. The
 * engine's parameters and signer key are read once and cached, while signing goes to the engine on
 * each call.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.api.PublicKey
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.keys2.SecurityLevel
import com.jallelor.sdk.core.keys2.WrappedException
import com.jallelor.sdk.core.keystore.EcdsaSigner
import com.jallelor.sdk.core.keystore.KeyPairFactory
import com.jallelor.sdk.core.keystore.KeyStoreBridge
import com.jallelor.sdk.core.keystore.SecureStringProvider
import com.jallelor.sdk.core.keystore2.CryptoEngine
import com.jallelor.sdk.core.keystore2.CryptoEngineImpl
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.state.PublicKeyProvider
import com.jallelor.sdk.core.state.SettingsStore

internal class SecureKeyProvider (private val context: Context, private val settings: SettingsStore) : PublicKeyProvider {
    private val keyManager: CryptoEngine
    private val keyStore: SecurityLevel
    private val publicKey: PublicKey

    init {
        try {
            // A WrappedException here is logged and rethrown, so a caller never gets an instance
            // without an engine; other exception types pass through unlogged.
            keyManager = CryptoEngineImpl(
                context,
                SecureStringProvider(),
                KeyPairFactory(),
                KeyStoreBridge(settings),
                EcdsaSigner()
            )
        } catch (e: WrappedException) {
            e.printStackTrace()
            LogHelper.warn(
                ClassNameHelper.simpleNameOf(this),
                "Key Store Manager unavailable: " + e.localizedMessage
            )
            throw e
        }
        // These reads follow the try block because the engine must exist first; the values stay
        // fixed for the object's life.
        keyStore = keyManager.getParameters()
        publicKey = keyManager.getSigner()
    }

    override fun getProcessor(): SecurityLevel {
        return keyStore
    }

    override fun getPublicKey(): PublicKey {
        return publicKey
    }

    /**
     * Not cached: each call hands the data straight to the engine and returns its output.
     */
    override fun sign(data: ByteArray): ByteArray {
        return keyManager.transform(data)
    }
}
