/*
 * Static helpers for the chip reader around one shared BouncyCastle provider instance. Key-seed
 * and digest-name work is handed to jmrtd's Util, and certificates are parsed through the shared
 * provider.
 */
package passport.apdu;

import java.security.GeneralSecurityException;
import java.util.logging.Logger;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jmrtd.Util;

/**
 * The chip reader's crypto helpers: one BouncyCastle provider, and the access-key and digest
 * rules of ICAO 9303, which jmrtd's Util holds.
 */
public final class CryptoProvider {

    public static final Logger LOGGER = Logger.getLogger("passport.apdu");

    public static final BouncyCastleProvider bouncyCastle = new BouncyCastleProvider();
    /**
     * All four names point at the one instance created above, so code using any of them shares the
     * same provider.
     */
    public static final BouncyCastleProvider provider = bouncyCastle;
    public static final BouncyCastleProvider PROVIDER = bouncyCastle;
    public static final BouncyCastleProvider bouncyCastleProvider = bouncyCastle;

    private CryptoProvider() {
    }

    /**
     * The BAC key seed: SHA-1 of the MRZ information (document number, date of birth and date of
     * expiry, each with its check digit), cut to 16 bytes when truncate is set.
     */
    public static byte[] computeKey(final String documentNumber, final String dateOfBirth,
                                    final String dateOfExpiry, final boolean truncate)
            throws GeneralSecurityException {
        // The digest is fixed to SHA-1 here; truncate is passed through to jmrtd unchanged.
        return Util.computeKeySeed(documentNumber, dateOfBirth, dateOfExpiry, "SHA-1", truncate);
    }

    public static String inferDigestAlgorithm(final String signatureAlgorithm) {
        return Util.inferDigestAlgorithmFromSignatureAlgorithm(signatureAlgorithm);
    }

    /** The unsigned big-endian number that the bytes hold. */
    /** An X.509 certificate factory of the Bouncy Castle provider. */
    public static java.security.cert.CertificateFactory getCertificateFactory()
            throws java.security.cert.CertificateException {
        // Requests X.509 from the shared provider object directly, so this does not depend on the
        // provider being registered with Security.
        return java.security.cert.CertificateFactory.getInstance("X.509", provider);
    }

    public static java.math.BigInteger bytesToBigInteger(byte[] bytes) {
        // Signum 1 reads the bytes as unsigned big-endian: {0x01, 0x00} gives 256, {0xFF} gives
        // 255 rather than -1, and an empty array gives 0.
        return new java.math.BigInteger(1, bytes);
    }
}
