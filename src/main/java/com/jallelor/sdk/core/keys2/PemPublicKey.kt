/*
 * Wraps a platform public key and exposes it as DER bytes and as PEM text. The pem getter takes
 * the text PlatformUtils.dispatch produces from the DER bytes and places it between the PEM BEGIN
 * and END lines. A static dispatch method returns either form, chosen by an integer selector.
 */
package com.jallelor.sdk.core.keys2

import com.jallelor.sdk.api.PublicKey
import com.jallelor.sdk.core.animation3.PlatformUtils

class PemPublicKey(private val publicKey: java.security.PublicKey) : PublicKey {

    /**
     * Each read calls publicKey.encoded again rather than caching the bytes.
     */
    override val der: ByteArray
        get() = publicKey.encoded

    override val pem: String
        get() {
            val sb = StringBuilder("-----BEGIN PUBLIC KEY-----\n").apply {
                // The body must come back as a String, or the cast throws ClassCastException.
                append(
                    PlatformUtils.dispatch(
                        arrayOf<Any?>(der),
                        -278509882,
                        278509884,
                        System.currentTimeMillis().toInt()
                    ) as String
                )
                append("\n-----END PUBLIC KEY-----")
            }
            return sb.toString()
        }

    companion object {
        // Shared entry point: the three integers pick whether the PEM text or the DER bytes are returned.
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? {
            val notCheck = check.inv()
            val notSeed = seed.inv()
            val selector = ((key or notSeed).inv() or (notCheck or notSeed).inv()) * 865 +
                (seed or key).inv() * 865 +
                ((key.inv() or notSeed).inv() or notCheck) * -865 +
                check * -864 + key * 866
            val target = args[0] as PemPublicKey
            // Only selector 1 returns the PEM string, and every other value returns the DER bytes,
            // so callers must cast the result to the type that matches the selector.
            return if (selector == 1) target.pem else target.der
        }
    }
}
