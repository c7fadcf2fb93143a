/*
 * Works out which chip features a travel document advertises and extracts what active
 * authentication needs from the chip's data. checkFeatures looks at the data groups the SOD lists,
 * the ones actually read and the DG14 security infos, and writes status pairs for EAC chip
 * authentication and for active authentication into the shared Snapshot. getPublicKeyInfo parses
 * the key data group chosen by getDataGroupNumber and builds an AAResult with the public key and
 * the digest and signature algorithm names. Both are static; an instance only carries a raw RSA
 * cipher from the shared BouncyCastle provider.
 */
package passport.reader;

import org.jmrtd.lds.ActiveAuthenticationInfo;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.protocol.AAResult;
import passport.apdu.CryptoProvider;
import passport.model.DocumentType;
import passport.model.Snapshot;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class ActiveAuthVerifier {

    public static final Logger LOGGER = Logger.getLogger("nl.galtatia");
    public static final BouncyCastleProvider provider = BouncyCastleSecurityProvider.PROVIDER;

    /**
     * Raw RSA cipher without padding; it stays null when construction fails, so any user has to
     * check for null.
     */
    public final Cipher rsaCipher;

    public ActiveAuthVerifier() {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("RSA/NONE/NoPadding", provider);
        } catch (GeneralSecurityException e) {
            // The failure is only logged, so creating a verifier never throws.
            Level level = Level.WARNING;
            LOGGER.log(level, "Could not construct AA RSA Cipher", e);
        }
        this.rsaCipher = cipher;
    }

    /**
     * Maps the document type through DocumentTypeMap to the data group holding the active
     * authentication key: ordinal 0 gives case 1 and data group 15, ordinal 1 gives case 2 and
     * data group 13. Any later ordinal reads the array's default 0 and throws
     * NumberFormatException, which getPublicKeyInfo catches and treats as no key.
     */
    public static int getDataGroupNumber(DocumentType docInfo) {
        switch (DocumentTypeMap.DOCUMENT_TYPE_CASES[docInfo.ordinal()]) {
            case 1:
                return 15;
            case 2:
                return 13;
            default:
                throw new NumberFormatException("Unsupported document type: " + docInfo);
        }
    }

    /**
     * Chip authentication is judged in three steps: DG14 must be listed in the SOD, must have been
     * read, and its security infos must include chip authentication infos. Active authentication
     * depends only on whether the SOD lists the type's key data group.
     */
    public static void checkFeatures(DocumentType docInfo, Collection sodDgKeys,
                                     Set presentDgKeys, ArrayList featureInfoList,
                                     Snapshot snapshot, TraceLog traceLog) {
        // Boxed so the lookups match the Integer keys of the key sets.
        Integer dg14Tag = 14;
        boolean dg14InSod = sodDgKeys.contains(dg14Tag);
        if (!dg14InSod) {
            traceLog.logFlagEntry(ReadingProgressMessage.FEATURE_DETECTION_EACCA_DG_NOT_PRESENT);
            // Not listed in the SOD gives status 1 with detail 9, the same pair used when DG14
            // carries no chip authentication info.
            snapshot.setEacCaResult(1, 9, null);
        } else if (!presentDgKeys.contains(dg14Tag)) {
            traceLog.logFlagEntry(ReadingProgressMessage.FEATURE_DETECTION_EACCA_DG_NOT_READ);
            // Listed but not read gives 5 with detail 18, which is also the only status the
            // present branch below upgrades.
            snapshot.setEacCaResult(5, 18, null);
        } else {
            boolean hasCaInfo = !ComparisonUtils.filterChipAuthenticationInfos(featureInfoList).isEmpty();
            if (!hasCaInfo) {
                traceLog.logFlagEntry(ReadingProgressMessage.FEATURE_DETECTION_EACCA_NOT_PRESENT);
                snapshot.setEacCaResult(1, 9, null);
            } else {
                Snapshot current = snapshot;
                int eacCaStatus;
                // Reads the status while holding the snapshot's monitor, the same object that
                // verification jobs write to from pool threads.
                synchronized (current) {
                    eacCaStatus = current.eacCaStatus;
                }
                // Only a prior status of 5 becomes 3 with detail 10; any other status is left
                // unchanged and nothing is logged.
                if (eacCaStatus == 5) {
                    traceLog.logFlagEntry(ReadingProgressMessage.FEATURE_DETECTION_EACCA_PRESENT);
                    snapshot.setEacCaResult(3, 10, null);
                }
            }
        }

        ReadingProgressMessage msgPresent = ReadingProgressMessage.FEATURE_DETECTION_AA_DG_PRESENT;
        ReadingProgressMessage msgAbsent = ReadingProgressMessage.FEATURE_DETECTION_AA_DG_NOT_PRESENT;

        // Ordinal 0 needs data group 15 in the SOD and ordinal 1 needs 13; any other type is
        // reported absent. The set of data groups actually read is not consulted here.
        switch (DocumentTypeMap.DOCUMENT_TYPE_CASES[docInfo.ordinal()]) {
            case 1:
                if (sodDgKeys.contains(15)) {
                    traceLog.logFlagEntry(msgPresent);
                    snapshot.setAaResult(3, 10, null);
                } else {
                    traceLog.logFlagEntry(msgAbsent);
                    snapshot.setAaResult(1, 9, null);
                }
                break;
            case 2:
                if (sodDgKeys.contains(13)) {
                    traceLog.logFlagEntry(msgPresent);
                    snapshot.setAaResult(3, 10, null);
                } else {
                    traceLog.logFlagEntry(msgAbsent);
                    snapshot.setAaResult(1, 9, null);
                }
                break;
            default:
                traceLog.logFlagEntry(msgAbsent);
                snapshot.setAaResult(1, 9, null);
                break;
        }
    }

    /**
     * Returns null when there is no key, the key type is unsupported, the EC branch gets a null
     * featureInfoList, or any step throws. RSA keys get fixed SHA1 and ISO 9796-2 names; EC keys
     * take their signature algorithm from the first ActiveAuthenticationInfo in featureInfoList.
     */
    public static AAResult getPublicKeyInfo(DocumentType docInfo, TreeMap dgDataMap,
                                          ArrayList featureInfoList, TraceLog traceLog) {
        Key publicKey = null;
        try {
            int dgNumber = getDataGroupNumber(docInfo);
            byte[] dgData = (byte[]) dgDataMap.get(dgNumber);
            if (dgData != null) {
                // The bytes are parsed as a DG15 file whichever data group number was chosen.
                DG15File keyParser = new DG15File(new ByteArrayInputStream(dgData));
                publicKey = keyParser.getPublicKey();
            }
        } catch (NumberFormatException nfe) {
            publicKey = null;
        } catch (IOException ioe) {
            traceLog.logThrowable(ReadingErrorMessage.FEATURE_DETECTION_AA_CANNOT_READ_DG, ioe);
            publicKey = null;
        }

        // A missing data group, a parse failure and an unsupported type all end here with one log
        // entry and null.
        if (publicKey == null) {
            traceLog.logFlagEntry(ReadingProgressMessage.FEATURE_DETECTION_AA_PUBLIC_KEY_IS_NULL);
            return null;
        }

        AAResult result = null;

        try {
            String algorithm = publicKey.getAlgorithm();

            // The challenge and response slots stay null here; ParallelVerifier builds a new
            // AAResult that adds them.
            if ("RSA".equals(algorithm)) {
                result = new AAResult((java.security.PublicKey) publicKey, "SHA1", "SHA1WithRSA/ISO9796-2", null, null);
            } else if ("EC".equals(algorithm) || "ECDSA".equals(algorithm)) {
                // With a null list the result stays null and nothing is logged.
                if (featureInfoList != null) {
                    Logger logger = ComparisonUtils.logger;
                    ArrayList caInfos = new ArrayList();

                    // Only ActiveAuthenticationInfo entries are kept; the list can also hold other
                    // security info types, such as the chip authentication infos checkFeatures
                    // looks for.
                    for (Object entry : featureInfoList) {
                        boolean isCaInfo = entry instanceof ActiveAuthenticationInfo;
                        if (isCaInfo) {
                            caInfos.add((ActiveAuthenticationInfo) entry);
                        }
                    }

                    boolean empty = caInfos.isEmpty();
                    if (empty) {
                        // No such info means the key is returned without algorithm names.
                        result = new AAResult((java.security.PublicKey) publicKey, null, null, null, null);
                    } else {
                        int count = caInfos.size();
                        if (count > 1) {
                            traceLog.logIntEntry(LdsLogMessage.FEATURE_DETECTION_AA_MULTIPLE_INFOS, count);
                        }
                        // With several infos only the first is used, after logging how many there
                        // were; its OID becomes a mnemonic and the digest name is derived from
                        // that mnemonic.
                        ActiveAuthenticationInfo firstInfo = (ActiveAuthenticationInfo) caInfos.get(0);
                        String oid = firstInfo.getSignatureAlgorithmOID();
                        String signatureAlgorithm = ActiveAuthenticationInfo.lookupMnemonicByOID(oid);
                        String digestAlgorithm = CryptoProvider.inferDigestAlgorithm(signatureAlgorithm);
                        result = new AAResult((java.security.PublicKey) publicKey, digestAlgorithm, signatureAlgorithm, null, null);
                    }
                }
            } else {
                // Keys other than RSA, EC or ECDSA are logged with their algorithm name and give
                // null.
                traceLog.logStringEntry(ReadingErrorMessage.FEATURE_DETECTION_AA_PUBLIC_KEY_UNSUPPORTED, algorithm);
            }
        } catch (Exception e) {
            // Any exception, including a failed cast of the key to PublicKey, is logged; result is
            // assigned last in each branch, so null is returned.
            traceLog.logThrowable(ReadingErrorMessage.UNEXPECTED_EXCEPTION, e);
        }

        return result;
    }
}
