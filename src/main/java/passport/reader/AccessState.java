/*
 * Mutable holder for the outcome of each access-control protocol in one read: BAC, PACE, terminal
 * authentication and chip authentication. Each setter replaces one group of related fields under
 * the object's monitor, so the fields in a group change together. buildAccessResult copies the
 * current field values into an AccessControlData. The static credentialTypes maps an access key to
 * a one-element list that names its credential kind.
 */
package passport.reader;

import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;
import passport.apdu.BACKeySpec;
import passport.apdu.CanAccessKeySpec;
import passport.edl.EdlAccessKeySpec;
import passport.model.AccessControlData;
import passport.model.CredentialKind;

public final class AccessState
{
    public static final Logger LOG = Logger.getLogger("nl.galtatia.mrtd");
    public PACEResult paceResult;
    /**
     * The status and mode ints start at 1 when ReadingSession creates this object; steps then
     * overwrite them through the setters.
     */
    public int bacStatus;
    public int paceStatus;
    public EACTAResult taResult;
    public int terminalAuthStatus;
    public int chipAuthStatus;
    public int paceMode;
    public PACEInfo paceInfo;
    public int taMode;
    public AccessKeySpec paceKey;
    public BACResult bacResult;
    public AccessKeySpec bacKey;
    public List credentials;

    /**
     * Checks run in order: a null key gives NONE; algorithm "BAP" or an EdlAccessKeySpec gives
     * BAP; algorithm "BAC" or a BACKeySpec gives BAC; a CanAccessKeySpec gives CAN; anything else
     * gives UNKNOWN and logs a warning. Because of this order, an EdlAccessKeySpec reports BAP
     * whatever its algorithm. Each result is an immutable singleton list.
     */
    public static List credentialTypes(final AccessKeySpec keySpec) {
        if (keySpec == null) {
            return Collections.singletonList(CredentialKind.NONE);
        }
        if (!"BAP".equals(keySpec.getAlgorithm()) && !(keySpec instanceof EdlAccessKeySpec)) {
            final boolean isBac = "BAC".equals(keySpec.getAlgorithm());
            final CredentialKind bac = CredentialKind.BAC;
            if (!isBac && !(keySpec instanceof BACKeySpec)) {
                if (keySpec instanceof CanAccessKeySpec) {
                    return Collections.singletonList(CredentialKind.CAN);
                }
                final String s = "Not able to determine credential type for " + keySpec.getAlgorithm();
                AccessState.LOG.warning(s);
                return Collections.singletonList(CredentialKind.UNKNOWN);
            }
            return Collections.singletonList(bac);
        }
        return Collections.singletonList(CredentialKind.BAP);
    }

    /**
     * Takes a snapshot of every field at call time; later setter calls do not change the returned
     * object's arguments.
     */
    public final AccessControlData buildAccessResult() {
        final int paceState = this.paceStatus;
        final int paceMode = this.paceMode;
        final AccessKeySpec paceKey = this.paceKey;
        final PACEInfo paceInfo = this.paceInfo;
        final PACEResult paceResult = this.paceResult;
        final int bacState = this.bacStatus;
        final int chipAuthState = this.chipAuthStatus;
        final AccessKeySpec bacKey = this.bacKey;
        final BACResult bacResult = this.bacResult;
        final int terminalAuthState = this.terminalAuthStatus;
        final int taMode = this.taMode;
        final EACTAResult taResult = this.taResult;
        final List credentials = this.credentials;
        return new AccessControlData(paceState, paceMode, paceKey, paceInfo, paceResult, bacState, chipAuthState, bacKey, bacResult, terminalAuthState, taMode, taResult, credentials);
    }

    /**
     * This setter also writes chipAuthStatus, so recording a BAC outcome always sets the
     * chip-authentication status along with it.
     */
    public final void setBacState(final int bacStatus, final int chipAuthStatus, final AccessKeySpec bacKey, final BACResult bacResult) {
        synchronized (this) {
            this.bacStatus = bacStatus;
            this.chipAuthStatus = chipAuthStatus;
            this.bacKey = bacKey;
            this.bacResult = bacResult;
        }
    }

    /**
     * Every argument replaces its field, so passing null clears any earlier EACTAResult.
     */
    public final void setTaState(final int terminalAuthStatus, final int taMode, final EACTAResult taResult) {
        synchronized (this) {
            this.terminalAuthStatus = terminalAuthStatus;
            this.taMode = taMode;
            this.taResult = taResult;
        }
    }

    public final void setPaceState(final int paceStatus, final int paceMode, final AccessKeySpec paceKey, final PACEInfo paceInfo, final PACEResult paceResult) {
        synchronized (this) {
            this.paceStatus = paceStatus;
            this.paceMode = paceMode;
            this.paceKey = paceKey;
            this.paceInfo = paceInfo;
            this.paceResult = paceResult;
        }
    }
}
