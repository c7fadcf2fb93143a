/*
 * Keeps chip authentication data as plain byte encodings, so serialization needs only byte arrays
 * and a string. The key id is stored as BigInteger bytes, the keys as their encoded forms and the
 * response APDU as its raw bytes. Getters rebuild a fresh object from those bytes on every call,
 * using key factories created once from the provider that CryptoProvider supplies. Equality and
 * hashing compare the stored bytes, not the decoded objects.
 */
package nl.galtatia.mrtd.model

import passport.apdu.CryptoProvider
import java.io.Serializable
import java.math.BigInteger
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import java.util.Objects
import java.util.logging.Level
import java.util.logging.Logger
import net.sf.scuba.smartcards.ResponseAPDU
import org.jmrtd.protocol.EACCAResult

/**
 * Chip Authentication result, kept as encoded bytes.
 */
class CAResult : Serializable {

    /**
     * Two's-complement bytes from BigInteger.toByteArray; for example, key id 128 is stored as
     * [0x00, 0x80], and BigInteger(bytes) in the getter turns it back into 128.
     */
    private var keyIdBytes: ByteArray? = null
    private var pcdPublicKeyBytes: ByteArray? = null
    /**
     * Parsed back as PKCS#8 in getPcdPrivateKey, so only keys whose encoding is PKCS#8 can be
     * recovered.
     */
    private var pcdPrivateKeyBytes: ByteArray? = null
    var oid: String? = null
    private var encryptedResponseBytes: ByteArray? = null

    /**
     * Any null argument leaves its field null, and the matching getter then returns null.
     */
    constructor(keyId: BigInteger?, pcdPublicKey: PublicKey?, pcdPrivateKey: PrivateKey?, oid: String?, encryptedResponse: ResponseAPDU?) {
        keyIdBytes = keyId?.toByteArray()
        pcdPublicKeyBytes = pcdPublicKey?.encoded
        pcdPrivateKeyBytes = pcdPrivateKey?.encoded
        this.oid = oid
        encryptedResponseBytes = encryptedResponse?.bytes
    }

    /**
     * Takes the key id and key pair from the EACCAResult and stores only their encodings, not the
     * objects.
     */
    constructor(caResult: EACCAResult, oid: String?, encryptedResponse: ResponseAPDU?) {
        keyIdBytes = caResult.getKeyId()?.toByteArray()
        pcdPublicKeyBytes = caResult.getPCDPublicKey()?.encoded
        pcdPrivateKeyBytes = caResult.getPCDPrivateKey()?.encoded
        this.oid = oid
        encryptedResponseBytes = encryptedResponse?.bytes
    }

    var keyId: BigInteger?
        get() {
            return if (keyIdBytes == null) {
                null
            } else BigInteger(keyIdBytes)
        }
        set(keyId) {
            keyIdBytes = keyId?.toByteArray()
        }

    /**
     * Tries ECDH first and falls back to DH. An ECDH failure is logged at FINE because a DH key is
     * expected to fail there. If both parsers fail, it returns null after a SEVERE log instead of
     * throwing.
     */
    fun getPcdPrivateKey(): PrivateKey? {
        if (pcdPrivateKeyBytes == null) {
            return null
        }
        try {
            return ecdhKeyFactory.generatePrivate(PKCS8EncodedKeySpec(pcdPrivateKeyBytes))
        } catch (e: InvalidKeySpecException) {
            LOGGER.log(Level.FINE, "Could not decode private key as ECDH key. Continue trying with DH", e)
        }
        try {
            return dhKeyFactory.generatePrivate(PKCS8EncodedKeySpec(pcdPrivateKeyBytes))
        } catch (e: InvalidKeySpecException) {
            LOGGER.log(Level.SEVERE, "Could not decode private key", e)
        }
        return null
    }

    fun setPcdPrivateKey(pcdPrivateKey: PrivateKey?) {
        // A null argument throws here. The encoding is stored before the format check, so a key in
        // another format is kept, but getPcdPrivateKey will then most likely fail to parse it and
        // return null.
        pcdPrivateKeyBytes = pcdPrivateKey!!.encoded
        if ("PKCS#8" != pcdPrivateKey.format) {
            LOGGER.severe("Private key in CAResult is of incompatible type: " + pcdPrivateKey.format)
        }
    }

    fun getPcdPublicKey(): PublicKey? {
        if (pcdPublicKeyBytes == null) {
            return null
        }
        try {
            // X509EncodedKeySpec expects SubjectPublicKeyInfo bytes, which is what
            // PublicKey.encoded normally yields; if parsing fails, the error is logged and null is
            // returned.
            return x509KeyFactory.generatePublic(X509EncodedKeySpec(pcdPublicKeyBytes))
        } catch (e: InvalidKeySpecException) {
            LOGGER.log(Level.SEVERE, "Could not decode public key", e)
        }
        return null
    }

    fun setPcdPublicKey(pcdPublicKey: PublicKey?) {
        pcdPublicKeyBytes = pcdPublicKey?.encoded
    }

    fun getEncryptedResponse(): ResponseAPDU? {
        return if (encryptedResponseBytes == null) {
            // A new ResponseAPDU is built from the stored bytes on each call.
            null
        } else ResponseAPDU(encryptedResponseBytes)
    }

    fun setEncryptedResponse(encryptedResponse: ResponseAPDU?) {
        encryptedResponseBytes = encryptedResponse?.bytes
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        if (CAResult::class.java != other.javaClass) {
            return false
        }
        val that = other as CAResult
        // Compares raw encodings, so two results holding equivalent keys count as equal only if
        // their encodings match byte for byte.
        return (Arrays.equals(encryptedResponseBytes, that.encryptedResponseBytes)
                && Arrays.equals(keyIdBytes, that.keyIdBytes) && oid == that.oid
                && Arrays.equals(pcdPrivateKeyBytes, that.pcdPrivateKeyBytes)
                && Arrays.equals(pcdPublicKeyBytes, that.pcdPublicKeyBytes))
    }

    override fun hashCode(): Int {
        return Objects.hash(Arrays.hashCode(encryptedResponseBytes), Arrays.hashCode(keyIdBytes), oid,
                Arrays.hashCode(pcdPrivateKeyBytes), Arrays.hashCode(pcdPublicKeyBytes))
    }

    override fun toString(): String {
        // The public key is decoded on each call to print it; the private key is masked.
        return "CAResult [keyId=" + keyId.toString() + ", pcdPublicKey=" + getPcdPublicKey().toString() + ", pcdPrivateKey=***" + ", oid=" + oid + ", encryptedResponseBytes=" + Arrays.toString(
            encryptedResponseBytes
        ) + "]"
    }

    companion object {
        private const val serialVersionUID = 37773234L
        private val LOGGER = Logger.getLogger("nl.galtatia")
        /**
         * Assigned once in the companion init below; if any factory is missing, class
         * initialization fails with the IllegalStateException, and no CAResult can be used.
         */
        private lateinit var x509KeyFactory: KeyFactory
        private lateinit var ecdhKeyFactory: KeyFactory
        private lateinit var dhKeyFactory: KeyFactory

        init {
            val provider = CryptoProvider.bouncyCastleProvider
            try {
                x509KeyFactory = KeyFactory.getInstance("X.509", provider)
            } catch (e: NoSuchAlgorithmException) {
                throw IllegalStateException("Could not load x509 key factory", e)
            }
            try {
                ecdhKeyFactory = KeyFactory.getInstance("ECDH", provider)
            } catch (e: NoSuchAlgorithmException) {
                throw IllegalStateException("Could not load ecdh key factory", e)
            }
            try {
                dhKeyFactory = KeyFactory.getInstance("DH", provider)
            } catch (e: NoSuchAlgorithmException) {
                throw IllegalStateException("Could not load dh key factory", e)
            }
        }
    }
}
