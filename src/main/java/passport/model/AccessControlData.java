/*
 * An immutable record of a read's access control. The constructor copies each argument into a
 * final field in order, grouped as the PACE attempt, the BAC or BAP attempt and terminal
 * authentication, followed by the credential kinds.
 */
package passport.model;

import java.util.List;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;

/**
 * Access control outcome of a read: PACE (primary), BAC or BAP (secondary) and terminal
 * authentication (tertiary), each as a verdict and reason code with its key and result.
 */
public final class AccessControlData {
    public final int primaryVerdictCode;
    public final int primaryReasonCode;
    public final AccessKeySpec accessKeySpec;
    public final PACEInfo paceInfo;
    public final PACEResult paceResult;
    public final int secondaryVerdictCode;
    public final int secondaryReasonCode;
    /**
     * Kept apart from accessKeySpec, the PACE key, so each stage keeps its own key.
     */
    public final AccessKeySpec secondaryKeySpec;
    /**
     * A BAP attempt is also stored in this BACResult field; there is no separate BAP result.
     */
    public final BACResult bacResult;
    public final int tertiaryVerdictCode;
    public final int tertiaryReasonCode;
    /**
     * Terminal authentication has no key field, only its verdict, reason and result.
     */
    public final EACTAResult eactaResult;
    /**
     * The list passed in is kept as it is, not copied, so changes the caller makes later show
     * here.
     */
    public final List<CredentialKind> credentials;

    public AccessControlData(final int primaryVerdictCode, final int primaryReasonCode, final AccessKeySpec accessKeySpec,
                             final PACEInfo paceInfo, final PACEResult paceResult, final int secondaryVerdictCode,
                             final int secondaryReasonCode, final AccessKeySpec secondaryKeySpec, final BACResult bacResult,
                             final int tertiaryVerdictCode, final int tertiaryReasonCode, final EACTAResult eactaResult,
                             final List<CredentialKind> credentials) {
        this.primaryVerdictCode = primaryVerdictCode;
        this.primaryReasonCode = primaryReasonCode;
        this.accessKeySpec = accessKeySpec;
        this.paceInfo = paceInfo;
        this.paceResult = paceResult;
        this.secondaryVerdictCode = secondaryVerdictCode;
        this.secondaryReasonCode = secondaryReasonCode;
        this.secondaryKeySpec = secondaryKeySpec;
        this.bacResult = bacResult;
        this.tertiaryVerdictCode = tertiaryVerdictCode;
        this.tertiaryReasonCode = tertiaryReasonCode;
        this.eactaResult = eactaResult;
        this.credentials = credentials;
    }
}
