/*
 * Supplies a PublicKeyProvider that reports SecurityLevel.UNSUPPORTED, returns one shared
 * DefaultPublicKey instance and produces empty signatures.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.api.PublicKey
import com.jallelor.sdk.core.keys2.SecurityLevel
import com.jallelor.sdk.core.state.PublicKeyProvider

class DefaultCryptoProvider(private val context: Context) : PublicKeyProvider {
    
    override fun getProcessor(): SecurityLevel = SecurityLevel.UNSUPPORTED
    
    private val defaultKey: PublicKey = DefaultPublicKey()
    
    override fun getPublicKey(): PublicKey = defaultKey
    
    /**
     * Ignores the input and returns a new zero-length array on every call.
     */
    override fun sign(input: ByteArray): ByteArray {
        return ByteArray(0)
    }
}
