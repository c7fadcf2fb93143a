/*
 * Both calls take the DG14 contents, so the early request and the later retrieval refer to the
 * same chip data.
 */
package nl.galtatia.iddoc.connector.data;

import nl.galtatia.iddoc.connector.api.ChipAuthenticationChallenge;

/**
 * An NFC session that gets the chip authentication parameters from the server for the chip's
 * DG14: requested as soon as DG14 is read, taken when chip authentication runs.
 */
public interface ChipAuthenticationChallengeProvider {
    void requestCAChallenge(byte[] dg14Contents);

    ChipAuthenticationChallenge getCAChallenge(byte[] dg14Contents);
}
