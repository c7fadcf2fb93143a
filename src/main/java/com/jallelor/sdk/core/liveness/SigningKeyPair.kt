package com.jallelor.sdk.core.liveness

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.PublicKey

/**
 * Adapts a signing function to JalleLor.KeyPair; sign passes data to it unchanged.
 */
class SigningKeyPair(
    private val publicKey: PublicKey,
    private val signer: (data: ByteArray) -> ByteArray,
) : JalleLor.KeyPair {

    override fun getPublicKey(): PublicKey = publicKey

    override fun sign(data: ByteArray): ByteArray = signer(data)
}
