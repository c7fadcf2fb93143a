/*
 * Serializable value holding a public key with optional digest and signature algorithm names,
 * compared and hashed over all three fields. Its toString shows only the key's algorithm, with the
 * modulus size for RSA keys, and never prints the key material.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.security.PublicKey
import java.security.interfaces.RSAPublicKey
import java.util.Objects

class AAConfig(val publicKey: PublicKey, val digestAlgorithm: String?, val signatureAlgorithm: String?) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || AAConfig::class.java != other.javaClass) {
            return false
        }
        val that = other as AAConfig
        return digestAlgorithm == that.digestAlgorithm
                && publicKey == that.publicKey
                && signatureAlgorithm == that.signatureAlgorithm
    }

    override fun hashCode(): Int {
        return Objects.hash(digestAlgorithm, publicKey, signatureAlgorithm)
    }

    override fun toString(): String {
        return "AAConfig [publicKey: ${getDetailedPublicKeyAlgorithm(publicKey)}, digestAlgorithm: $digestAlgorithm, " + "signatureAlgorithm: $signatureAlgorithm]"
    }

    private fun getDetailedPublicKeyAlgorithm(publicKey: PublicKey): String {
        var algorithm = publicKey.algorithm
        if (publicKey is RSAPublicKey) {
            // A 2048-bit RSA modulus gives "RSA [2048 bit]"; other key types show only their
            // algorithm name.
            algorithm += " [" + publicKey.modulus.bitLength() + " bit]"
        }
        return algorithm
    }

    companion object {
        private const val serialVersionUID = -1813854547075831504L
    }
}
