/*
 * Runs a chip's security checks and records each outcome in one Snapshot. verify creates the
 * Snapshot and calls, in order, sendData for the data group hashes, clearState for the SOD
 * signature, storeData for the document signer chain, verifyChipAuth for active authentication and
 * verifyActiveAuth for EAC chip authentication. Each of these writes through its own Snapshot
 * setter as a numeric status and reason pair. The only state kept between calls is the trust
 * anchor set, built once in the constructor, and an optional ErrorLogger that receives the
 * exceptions that are caught.
 */
package nl.galtatia.mrtd.verifier;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.tlv.TLVInputStream;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.HashMatchResult;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.jmrtd.lds.SODFile;
import org.jmrtd.protocol.AAResult;

import passport.apdu.CryptoProvider;
import passport.model.DocumentType;
import passport.model.Snapshot;
import passport.reader.CardTransport;
import passport.reader.ErrorLogger;
import passport.reader.ReaderConfig;
import passport.reader.ReadingSession;

/**
 * The concrete verifier that VerifierFactory loads: passive authentication (the data groups'
 * hashes against the security object's, the security object's signature with the document
 * signer certificate it carries, and that certificate's chain to a trusted CSCA) and the check of
 * the chip's active authentication signature. Results use the status and reason numbers of
 * Snapshot.
 */
public final class MRTDVerifierImpl implements CardTransport {

    /**
     * Filled only by the constructor and read only by storeData. It stays empty when no store held
     * an X.509 certificate, which storeData reports as status 2 with reason 6.
     */
    private final Set<TrustAnchor> trustAnchors = new HashSet<>();
    private final ErrorLogger errorLogger;

    /** Every X.509 certificate in the given certificate stores is a trusted CSCA. */
    public MRTDVerifierImpl(final Collection trustedCertStores, final ErrorLogger errorLogger) throws GeneralSecurityException {
        this.errorLogger = errorLogger;
        // A null collection leaves the anchor set empty instead of failing. Each element must be a
        // CertStore, and getCertificates(null) returns all of its certificates, because a null
        // selector matches everything.
        if (trustedCertStores != null) {
            for (final Object store : trustedCertStores) {
                for (final Certificate certificate : ((CertStore) store).getCertificates(null)) {
                    // Other certificate types are skipped, since a TrustAnchor is built here from
                    // an X509Certificate.
                    if (certificate instanceof X509Certificate) {
                        // The null name-constraints argument puts no name limits on paths built
                        // from this anchor.
                        trustAnchors.add(new TrustAnchor((X509Certificate) certificate, null));
                    }
                }
            }
        }
    }

    /**
     * A static factory that returns a new verifier typed as CardTransport. A
     * GeneralSecurityException raised while reading a store reaches the caller.
     */
    public static CardTransport getVerifierFromTrustedCertStores(final Collection trustedCertStores, final ErrorLogger errorLogger)
            throws GeneralSecurityException {
        return new MRTDVerifierImpl(trustedCertStores, errorLogger);
    }

    @Override
    public boolean checkSecurityObject(final CardFileInputStream file, final ReadingSession session, final Snapshot snapshot) {
        return false;
    }

    /** Every data group the SOD lists gets a result; one that was not read has no computed hash. */
    @Override
    public void sendData(final TreeMap dataGroups, final SODFile sodFile, final Snapshot snapshot) {
        // Without a SOD there are no stored hashes, so the hash check ends with status 2, reason
        // 11 and no results.
        if (sodFile == null) {
            snapshot.setHashesStatus(2, 11, null);
            return;
        }
        final MessageDigest digest;
        try {
            // The SOD names the digest algorithm, which is looked up in CryptoProvider.PROVIDER.
            // One instance serves every data group, because digest(data) resets it after each
            // hash.
            digest = MessageDigest.getInstance(sodFile.getDigestAlgorithm(), CryptoProvider.PROVIDER);
        } catch (NoSuchAlgorithmException e) {
            // An algorithm the provider lacks ends the check with reason 19 before any data group
            // is hashed.
            log(e);
            snapshot.setHashesStatus(2, 19, null);
            return;
        }
        // Keyed by the SOD's data group numbers; the TreeMap keeps the results in ascending order.
        final TreeMap<Integer, HashMatchResult> results = new TreeMap<>();
        boolean allMatch = true;
        // Walks the data groups the SOD lists, not the ones that were read. For example, if the
        // SOD lists 1, 2 and 15 and only 1 and 2 were read and match, all three get a result, 15
        // has a null computed hash, allMatch stays true, and the outcome is status 4 with reason
        // 1.
        for (final Map.Entry<Integer, byte[]> stored : sodFile.getDataGroupHashes().entrySet()) {
            final byte[] data = (byte[]) dataGroups.get(stored.getKey());
            final HashMatchResult result = new HashMatchResult(stored.getValue(), data == null ? null : digest.digest(data));
            results.put(stored.getKey(), result);
            // A data group that was not read never fails the check, because isMatch is only
            // consulted when a hash was computed.
            if (data != null && !result.isMatch()) {
                allMatch = false;
            }
        }
        // A second pass catches data groups that were read but are not listed by the SOD. For
        // example, reading 11 when the SOD lists only 1, 2 and 15 gives status 2 with reason 5.
        // Entries whose value is null are ignored.
        for (final Object key : dataGroups.keySet()) {
            if (dataGroups.get(key) != null && !sodFile.getDataGroupHashes().containsKey(key)) {
                allMatch = false;
            }
        }
        if (allMatch) {
            snapshot.setHashesStatus(4, 1, results);
        } else {
            snapshot.setHashesStatus(2, 5, results);
        }
    }

    /** Verifies the CMS signature of the SOD, its signed attributes included, with the certificate it carries. */
    @Override
    public void clearState(final SODFile sodFile, final Snapshot snapshot) {
        // The same no-SOD outcome as in sendData: status 2 with reason 11.
        if (sodFile == null) {
            snapshot.setSignatureStatus(2, 11);
            return;
        }
        try {
            final X509Certificate signer = sodFile.getDocSigningCertificate();
            // Without an embedded document signer certificate there is no key to verify with, so
            // the signature is recorded as failed with reason 14.
            if (signer == null) {
                snapshot.setSignatureStatus(2, 14);
                return;
            }
            try {
                // Only checks that the provider knows the SOD's signature algorithm; the instance
                // is thrown away, and the real check runs through the CMS verifier below. An
                // unknown algorithm gives reason 21.
                Signature.getInstance(sodFile.getDigestEncryptionAlgorithm(), CryptoProvider.PROVIDER);
            } catch (NoSuchAlgorithmException e) {
                log(e);
                snapshot.setSignatureStatus(2, 21);
                return;
            }
            // The SOD's encoding wraps the CMS SignedData in one outer tag and length. Reading
            // both and then taking the value leaves exactly the bytes that CMSSignedData parses.
            final TLVInputStream tlv = new TLVInputStream(new ByteArrayInputStream(sodFile.getEncoded()));
            tlv.readTag();
            tlv.readLength();
            final CMSSignedData signedData = new CMSSignedData(tlv.readValue());
            // Starts false when there are no signers, so a SOD without signer infos never passes.
            // The &= then needs every signer to verify, and a later signer cannot undo an earlier
            // false.
            boolean valid = !signedData.getSignerInfos().getSigners().isEmpty();
            for (final SignerInformation info : signedData.getSignerInfos().getSigners()) {
                try {
                    // Every signer info is checked against the SOD's single document signer
                    // certificate.
                    valid &= info.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(CryptoProvider.PROVIDER).build(signer));
                } catch (org.bouncycastle.cms.CMSSignerDigestMismatchException e) {
                    // A content digest mismatch counts as an invalid signature rather than an
                    // error, so it ends with reason 14, not 17.
                    valid = false;
                }
            }
            snapshot.setSignatureStatus(valid ? 4 : 2, valid ? 13 : 14);
        } catch (Exception e) {
            // Any other failure, such as an encoding that does not parse, is logged and recorded
            // as reason 17.
            log(e);
            snapshot.setSignatureStatus(2, 17);
        }
    }

    /** Builds a path from the document signer certificate to one of the trusted CSCAs. */
    @Override
    public void storeData(final SODFile sodFile, final Snapshot snapshot) {
        // No SOD gives reason 11 and no chain.
        if (sodFile == null) {
            snapshot.setChainStatus(2, 11, null);
            return;
        }
        // Checked before the SOD's certificate is read: with no trusted CSCA no path can exist,
        // which is reported as reason 6.
        if (trustAnchors.isEmpty()) {
            snapshot.setChainStatus(2, 6, null);
            return;
        }
        try {
            final X509Certificate signer = sodFile.getDocSigningCertificate();
            // A missing signer certificate gives reason 3, the same reason as a failed path build
            // for a certificate that is still valid.
            if (signer == null) {
                snapshot.setChainStatus(2, 3, null);
                return;
            }
            // The selector matches exactly the signer certificate, so any path that is built must
            // end at it.
            final X509CertSelector target = new X509CertSelector();
            target.setCertificate(signer);
            final PKIXBuilderParameters parameters = new PKIXBuilderParameters(trustAnchors, target);
            // Revocation checking is off, so the build asks for no CRL or OCSP data; none of the
            // stores here supply any.
            parameters.setRevocationEnabled(false);
            // This store holds only the signer, so the builder is given no intermediate
            // certificates to link it to an anchor.
            parameters.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singleton(signer))));
            try {
                final PKIXCertPathBuilderResult result = (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX").build(parameters);
                // A CertPath leaves out its trust anchor, so the CSCA is appended here. The stored
                // chain is the document signer followed by the CSCA, with status 4 and reason 4.
                final ArrayList<Certificate> chain = new ArrayList<>(result.getCertPath().getCertificates());
                chain.add(result.getTrustAnchor().getTrustedCert());
                snapshot.setChainStatus(4, 4, chain);
            } catch (CertPathBuilderException e) {
                try {
                    // After a failed build, the signer's current validity picks the reason: a
                    // certificate that is still valid gives 3, and an expired one gives 2. A
                    // certificate that is not yet valid throws CertificateNotYetValidException,
                    // which only the outer catch takes, giving reason 17.
                    signer.checkValidity();
                    snapshot.setChainStatus(2, 3, null);
                } catch (CertificateExpiredException expired) {
                    snapshot.setChainStatus(2, 2, null);
                }
            }
        } catch (Exception e) {
            // Other failures, such as an unavailable PKIX builder or Collection store, are logged
            // and give reason 17.
            log(e);
            snapshot.setChainStatus(2, 17, null);
        }
    }

    /**
     * Checks the chip's signature over the challenge with the DG15 key. An RSA key signs with
     * ISO 9796-2 scheme 1 and partial message recovery: the chip's nonce is recovered from the
     * signature and the challenge completes the message. Other keys sign the challenge with the
     * AA configuration's signature algorithm. A null result means AA was not performed.
     */
    @Override
    public boolean verifyChipAuth(final DocumentType docInfo, final AAResult aaResult, final Snapshot snapshot) {
        // This case records status 3 with reason 10 and attaches no result.
        if (aaResult == null) {
            snapshot.setAaResult(3, 10, null);
            return false;
        }
        // A missing key gives reason 11, and a missing signature algorithm gives reason 21; both
        // keep the AAResult in the snapshot. The algorithm is required even for RSA keys, whose
        // path below does not use it.
        if (aaResult.getPublicKey() == null) {
            snapshot.setAaResult(2, 11, aaResult);
            return false;
        }
        if (aaResult.getSignatureAlgorithm() == null) {
            snapshot.setAaResult(2, 21, aaResult);
            return false;
        }
        try {
            boolean valid = false;
            // If the challenge or the response is missing, valid stays false without an exception,
            // and the result is recorded as status 2 with reason 14.
            if (aaResult.getChallenge() != null && aaResult.getResponse() != null) {
                if (aaResult.getPublicKey() instanceof RSAPublicKey) {
                    // The RSA path hashes with a fixed SHA1Digest, so any other digest name,
                    // including null, is refused with reason 19 before verifying. Both spellings,
                    // SHA1 and SHA-1, are accepted.
                    if (!"SHA1".equals(aaResult.getDigestAlgorithm()) && !"SHA-1".equals(aaResult.getDigestAlgorithm())) {
                        snapshot.setAaResult(2, 19, aaResult);
                        return false;
                    }
                    final RSAPublicKey key = (RSAPublicKey) aaResult.getPublicKey();
                    // The true flag puts the ISO 9796-2 signer in implicit trailer mode.
                    final ISO9796d2Signer signer = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest(), true);
                    // The false flag initialises the engine for verification, using only the
                    // public modulus and exponent.
                    signer.init(false, new RSAKeyParameters(false, key.getModulus(), key.getPublicExponent()));
                    // The order matters: the recovered part of the message must be fed first and
                    // the challenge after it, so that the digest covers them in the sequence that
                    // was signed.
                    signer.updateWithRecoveredMessage(aaResult.getResponse());
                    signer.update(aaResult.getChallenge(), 0, aaResult.getChallenge().length);
                    valid = signer.verifySignature(aaResult.getResponse());
                } else {
                    // The provider must know the named algorithm; otherwise
                    // NoSuchAlgorithmException gives reason 21. A key that does not suit the
                    // algorithm raises InvalidKeyException in initVerify, giving reason 20.
                    final Signature signature = Signature.getInstance(aaResult.getSignatureAlgorithm(), CryptoProvider.PROVIDER);
                    signature.initVerify(aaResult.getPublicKey());
                    signature.update(aaResult.getChallenge());
                    valid = signature.verify(aaResult.getResponse());
                }
            }
            snapshot.setAaResult(valid ? 4 : 2, valid ? 13 : 14, aaResult);
            return valid;
        } catch (InvalidCipherTextException e) {
            // The response does not decrypt to an ISO 9796-2 block under this key
            snapshot.setAaResult(2, 14, aaResult);
        } catch (NoSuchAlgorithmException e) {
            log(e);
            snapshot.setAaResult(2, 21, aaResult);
        } catch (InvalidKeyException e) {
            log(e);
            snapshot.setAaResult(2, 20, aaResult);
        } catch (Exception e) {
            // Any other exception, such as a malformed signature, is logged and recorded as reason
            // 17.
            log(e);
            snapshot.setAaResult(2, 17, aaResult);
        }
        // Reached only after a catch, so every exception path returns false, matching the failure
        // status it recorded.
        return false;
    }

    /**
     * EAC chip authentication is proven by the chip answering the challenge that was sent under
     * the secure messaging keys agreed with its DG14 key: the answer must have been unwrapped
     * with status 9000.
     */
    @Override
    public boolean verifyActiveAuth(final DocumentType docInfo, final CAResult caResult, final byte[] dg14, final Snapshot snapshot) {
        // A null CAResult or a null encrypted response fails in the same way as a wrong status
        // word, with status 2 and reason 14; success records status 4 with reason 16. The returned
        // boolean always matches the recorded status.
        final boolean valid = caResult != null && caResult.getEncryptedResponse() != null
                && caResult.getEncryptedResponse().getSW() == 0x9000;
        snapshot.setEacCaResult(valid ? 4 : 2, valid ? 16 : 14, caResult);
        return valid;
    }

    /**
     * Runs all five checks on one fresh Snapshot, hashes first and EAC chip authentication last.
     * dataGroups must not be null, because DG14 is read from it at the end even when there is no
     * SOD.
     */
    @Override
    public Snapshot verify(final DocumentType docInfo, final ReaderConfig config, final TreeMap dataGroups, final SODFile sodFile,
                           final AAResult aaResult, final CAResult caResult) {
        final Snapshot snapshot = new Snapshot();
        sendData(dataGroups, sodFile, snapshot);
        clearState(sodFile, snapshot);
        storeData(sodFile, snapshot);
        verifyChipAuth(docInfo, aaResult, snapshot);
        // Data group 14 is looked up under key 14 and is null when it was not read.
        verifyActiveAuth(docInfo, caResult, (byte[]) dataGroups.get(14), snapshot);
        return snapshot.copy();
    }

    @Override
    public void cancel() {
    }

    /**
     * Drops the exception when no ErrorLogger was given; otherwise it is logged at WARNING level.
     */
    private void log(final Exception e) {
        if (errorLogger != null) {
            errorLogger.log(Level.WARNING, e);
        }
    }
}
