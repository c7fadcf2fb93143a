/*
 * Construction opens the key store, creates the key pair only if the alias is missing, then caches
 * the private key; any Exception in these steps is rethrown wrapped. Afterwards the public key is
 * read from the alias's certificate, the level comes from the bridge, and transform hands the
 * cached private key and the data to the signer.
 */
package com.jallelor.sdk.core.keystore2

import android.content.Context
import com.jallelor.sdk.core.crypto.Decryptor
import com.jallelor.sdk.core.keys.KeyPairSource
import com.jallelor.sdk.core.keys2.PemPublicKey
import com.jallelor.sdk.core.keys2.SecurityLevel
import com.jallelor.sdk.core.keys2.WrappedException
import com.jallelor.sdk.core.void_.PlatformBridge
import java.security.PrivateKey

/**
 * The SDK's signing key in the Android key store: an EC P-256 key made on first use (in StrongBox
 * where the bridge allows it), whose public half is the session's public key and which signs the
 * session's payloads. A key store that can't be opened or keyed fails with [WrappedException].
 */
internal class CryptoEngineImpl(
    private val context: Context,
    storeFactory: KeyStoreFactory,
    private val keyPairSource: KeyPairSource,
    private val bridge: PlatformBridge,
    private val signer: Decryptor,
) : CryptoEngine {
    private val keyStore: KeyStoreAccessor
    private val privateKey: PrivateKey

    init {
        try {
            keyStore = storeFactory.openKeyStore(PROVIDER).apply { reset() }
            if (!keyStore.containsAlias(ALIAS)) {
                // runCatching turns a failed StrongBox attempt into false instead of throwing. The
                // second containsAlias check then creates a plain key if no key exists yet.
                bridge.requestPermissions(context) { runCatching { generate(true) }.isSuccess }
                if (!keyStore.containsAlias(ALIAS)) generate(false)
            }
            // Kept for the object's lifetime, so transform and getParameters do not query the
            // store again.
            privateKey = keyStore.getKey(ALIAS) as PrivateKey
        } catch (e: Exception) {
            // Only Exception is caught, so an Error from any step propagates unwrapped.
            throw WrappedException(e)
        }
    }

    private fun generate(strongBox: Boolean) {
        keyPairSource.createKeyPair(context, "EC", ALIAS, "secp256r1", PROVIDER, strongBox)
    }

    override fun getParameters(): SecurityLevel = bridge.createSigner(privateKey)

    override fun getSigner(): PemPublicKey = PemPublicKey(keyStore.getCertificate(ALIAS).publicKey)

    override fun transform(data: ByteArray): ByteArray = signer.decrypt(privateKey, data)

    private companion object {
        const val PROVIDER = "AndroidKeyStore"
        const val ALIAS = "jallelor_signing_key"
    }
}
