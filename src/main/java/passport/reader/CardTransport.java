/*
 * Verifies a chip read after the reading steps. The abstract methods take the SOD, data groups,
 * and AA and CA results, each with a Snapshot to record into, while verify takes all inputs at
 * once and returns a Snapshot. handleCam is the one concrete step: it recomputes the chip's PACE
 * mapping key from EF.CardSecurity and throws GeneralSecurityException when no key matches.
 */
package passport.reader;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.interfaces.ECPublicKey;
import java.util.TreeMap;

import net.sf.scuba.smartcards.CardFileInputStream;

import nl.galtatia.mrtd.model.CAResult;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.math.ec.ECPoint;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.SODFile;
import org.jmrtd.protocol.AAResult;
import org.jmrtd.protocol.PACECAMResult;
import org.jmrtd.protocol.PACEGMMappingResult;

import passport.model.DocumentType;
import passport.model.Snapshot;

/**
 * Verifies what was read from a chip (passive authentication, active authentication and EAC chip
 * authentication) and records each result in a Snapshot.
 */
public interface CardTransport {

    boolean checkSecurityObject(CardFileInputStream file, ReadingSession session, Snapshot snapshot);

    /** Checks the EAC chip authentication response against DG14; records the EAC-CA result. */
    boolean verifyActiveAuth(DocumentType docInfo, CAResult caResult, byte[] dg14, Snapshot snapshot);

    /** Checks the active authentication signature; records the AA result. */
    boolean verifyChipAuth(DocumentType docInfo, AAResult aaResult, Snapshot snapshot);

    /** Checks the document signer's certificate chain; records the chain result. */
    void storeData(SODFile sodFile, Snapshot snapshot);

    /** Compares the data groups' hashes with the SOD's; records the hashes result. */
    void sendData(TreeMap dataGroups, SODFile sodFile, Snapshot snapshot);

    /** Checks the SOD's signature; records the signature result. */
    void clearState(SODFile sodFile, Snapshot snapshot);

    Snapshot verify(DocumentType docInfo, ReaderConfig config, TreeMap dataGroups, SODFile sodFile,
                    AAResult aaResult, CAResult caResult);

    void cancel();

    /**
     * Checks PACE-CAM (ICAO 9303-11, 4.4.3.5): a chip authentication key of EF.CardSecurity times the
     * chip's decrypted authentication data must give the chip's PACE mapping key; throws if none does.
     */
    default void handleCam(CardSecurityFile cardSecurity, PACECAMResult result, Snapshot snapshot) throws GeneralSecurityException {
        // The casts assume an elliptic-curve key and a generic-mapping result; any other type
        // fails with ClassCastException before the loop starts.
        final ECPublicKey mappingKey = (ECPublicKey) ((PACEGMMappingResult) result.getMappingResult()).getPICCMappingPublicKey();
        // Each chip authentication key of EF.CardSecurity is tried in turn; an empty list skips
        // straight to the exception.
        for (ChipAuthenticationPublicKeyInfo info : cardSecurity.getChipAuthenticationPublicKeyInfos()) {
            final ECPublicKey staticKey = (ECPublicKey) info.getSubjectPublicKey();
            // Moves the JCA point onto BouncyCastle's curve type and multiplies it by the
            // authentication data, read as an unsigned big-endian number; normalize makes the
            // point affine, which getAffineXCoord needs.
            final ECPoint point = EC5Util.convertPoint(staticKey.getParams(), staticKey.getW())
                    .multiply(new BigInteger(1, result.getChipAuthenticationData())).normalize();
            // Both affine coordinates must equal the mapping key's; the first key that matches
            // ends the check.
            if (point.getAffineXCoord().toBigInteger().equals(mappingKey.getW().getAffineX())
                    && point.getAffineYCoord().toBigInteger().equals(mappingKey.getW().getAffineY())) {
                return;
            }
        }
        throw new GeneralSecurityException("PACE-CAM: the chip's mapping key does not match EF.CardSecurity");
    }
}
